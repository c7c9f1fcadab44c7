// Stand-in for the AMap location SDK (a device location service, not served by Maven Central):
// the client's options. The stand-in acts on onceLocation, interval and needAddress.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    /**
     * This field is static, so a call to setLocationProtocol changes it for every option object;
     * nothing in this stub reads it, while the AMap SDK uses it for its own network requests.
     */
    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTPS;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true, gpsFirst, locationCacheEnable = true, onceLocation,
            onceLocationLatest, sensorEnable, wifiScan = true;
    private long interval = 2000, httpTimeOut = 30000;

    public static void setLocationProtocol(AMapLocationProtocol p) {
        protocol = p;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setNeedAddress(boolean b) {
        needAddress = b;
    }

    public void setGpsFirst(boolean b) {
        gpsFirst = b;
    }

    public void setLocationCacheEnable(boolean b) {
        locationCacheEnable = b;
    }

    public void setOnceLocation(boolean b) {
        onceLocation = b;
    }

    public void setOnceLocationLatest(boolean b) {
        onceLocationLatest = b;
    }

    public void setSensorEnable(boolean b) {
        sensorEnable = b;
    }

    public void setWifiScan(boolean b) {
        wifiScan = b;
    }

    public void setInterval(long ms) {
        interval = ms;
    }

    public void setHttpTimeOut(long ms) {
        httpTimeOut = ms;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    long getInterval() {
        return interval;
    }
}

// Stand-in for the AMap location SDK (a device location service, not served by Maven Central):
// one location report, an error code (0 = a fix) and an address text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** The device knows no location yet. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode;
    private String address;

    AMapLocation(Location fix, String address) {
        super(fix);
        this.address = address;
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}

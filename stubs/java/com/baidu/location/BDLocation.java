/*
 * Stand-in for Baidu LBS (com.baidu.location), a device location service: one fix, as
 * LocationClient builds it from the device's last known location.
 */
package com.baidu.location;

public class BDLocation {
    private final float radius;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String locationDescribe;

    BDLocation(float radius, double latitude, double longitude, String city, String locationDescribe) {
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locationDescribe = locationDescribe;
    }

    public float getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}

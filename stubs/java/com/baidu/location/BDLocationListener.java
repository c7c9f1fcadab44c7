/*
 * Stand-in for Baidu LBS (com.baidu.location), a device location service: the listener that
 * receives each fix from LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

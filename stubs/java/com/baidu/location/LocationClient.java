/*
 * Stand-in for Baidu LBS (com.baidu.location), a device location service that is not rebuilt:
 * the client reports the device's last known location from LocationManager (GPS, then network,
 * then passive), with the city and address that Geocoder gives for it, to its listeners on the
 * main thread, once on start and then every scan span until stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        locate();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void locate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation fix = lastKnown();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        // When no provider has a last known location, the listeners are not called
                        // at all; the Baidu SDK instead calls them with a BDLocation whose
                        // location type reports the failure.
                        if (fix != null) {
                            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                                l.onReceiveLocation(fix);
                            }
                        }
                        if (option.scanSpan >= 1000) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (started) {
                                        locate();
                                    }
                                }
                            }, option.scanSpan);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
            if (location != null) {
                break;
            }
        }
        if (location == null) {
            return null;
        }
        String city = "";
        String describe = "";
        // City and description start as empty strings, and both are filled when either flag is
        // set; the Baidu SDK fills the city only for needAddress and the description only for
        // needLocationDescribe.
        if (option.needAddress || option.needLocationDescribe) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    city = a.getLocality() == null ? "" : a.getLocality();
                    describe = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
                }
            } catch (Exception e) {
                // no geocoder on this device: the fix is reported without an address
            }
        }
        // Latitude and longitude come straight from LocationManager and ignore the coorType set in
        // the options; the Baidu SDK converts them into the requested coordinate system, such as
        // gcj02 or bd09ll.
        return new BDLocation(location.getAccuracy(), location.getLatitude(), location.getLongitude(), city, describe);
    }
}

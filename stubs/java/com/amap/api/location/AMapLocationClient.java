// Stand-in for the AMap location SDK (a device location service, not served by Maven Central):
// reports the device's last known location from LocationManager, with the Geocoder's address
// (or "latitude,longitude" when the Geocoder knows none), on the main thread; again every
// interval unless onceLocation is set, until onDestroy.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private volatile boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AMapLocation location = locate();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!started) return;
                            if (listener != null) listener.onLocationChanged(location);
                            if (started && !option.isOnceLocation()) main.postDelayed(locate, option.getInterval());
                        }
                    });
                }
            }).start();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(locate);
        main.post(locate);
    }

    public void onDestroy() {
        started = false;
        main.removeCallbacks(locate);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        if (best == null) return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        String address = null;
        if (option.isNeedAddress()) {
            address = String.format(Locale.US, "%.6f,%.6f", best.getLatitude(), best.getLongitude());
            try {
                List<Address> found = Geocoder.isPresent()
                        ? new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1) : null;
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
                // no geocoder service: the coordinates stand as the address
            }
        }
        // The coordinates are passed on exactly as LocationManager stored them, with no
        // conversion; the AMap SDK reports GCJ-02 coordinates for fixes inside mainland China.
        return new AMapLocation(best, address);
    }
}

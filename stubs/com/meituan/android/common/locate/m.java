// Stand-in for the in-house location SDK (outside code). There is no location server here: fixes come
// from Android's LocationManager (GPS and network providers), which Robolectric's ShadowLocationManager
// feeds in tests. The call factory, interceptor and auth key that the SDK would use for its server
// are kept but not used.
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class m implements Locator {
    private final Context context;
    private final String authKey;

    m(Context context, String authKey) {
        this.context = context;
        this.authKey = authKey;
    }

    LocationManager manager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public MtLocation getLastKnownLocation() {
        LocationManager lm = manager();
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return best == null ? null : new MtLocation(best, MtLocation.STATUS_OK);
    }

    /** Asks every enabled provider for fixes; false when none could be asked. */
    boolean requestUpdates(LocationListener listener, long minTimeMs, float minDistance) {
        LocationManager lm = manager();
        if (lm == null) {
            return false;
        }
        boolean any = false;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(p)) {
                    lm.requestLocationUpdates(p, minTimeMs, minDistance, listener, Looper.getMainLooper());
                    any = true;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return any;
    }

    void removeUpdates(LocationListener listener) {
        LocationManager lm = manager();
        if (lm != null) {
            lm.removeUpdates(listener);
        }
    }

    abstract static class FixListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}

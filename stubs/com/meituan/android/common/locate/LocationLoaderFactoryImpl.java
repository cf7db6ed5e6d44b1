// Stand-in for the in-house location SDK (outside code): Loaders of fixes from the locator (m).
// Once strategies deliver the first fix (useCache and newest first try the last known fix) and
// stop; a once request that gets no fix within its "locationTimeout" (ms, default 15000) gets a
// fix with STATUS_TIMEOUT. Continuous strategies deliver every fix (timer: "deliverInterval" ms,
// "gpsMinDistance" m) until stopped. No enabled provider gives STATUS_NO_PERMISSION_OR_PROVIDER.
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.LocationRequest;

public class LocationLoaderFactoryImpl implements LocationLoaderFactory {
    private final m locator;

    public LocationLoaderFactoryImpl(m locator) {
        this.locator = locator;
    }

    @Override
    public Loader<MtLocation> createLoader(Context context, LoadStrategy strategy, LocationRequest request) {
        if (locator == null || context == null || strategy == null) {
            return null;
        }
        return new FixLoader(context, locator, strategy, request == null ? new LocationRequest() : request);
    }

    @Override
    public Loader<MtLocation> createLoader(Context context, LoadStrategy strategy) {
        return createLoader(context, strategy, null);
    }

    private static class FixLoader extends Loader<MtLocation> {
        private final m locator;
        private final LoadStrategy strategy;
        private final LocationRequest request;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean listening;
        private final m.FixListener fixListener = new m.FixListener() {
            @Override
            public void onLocationChanged(Location location) {
                onFix(new MtLocation(location, MtLocation.STATUS_OK));
            }
        };
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                onFix(new MtLocation("timeout", MtLocation.STATUS_TIMEOUT));
            }
        };

        FixLoader(Context context, m locator, LoadStrategy strategy, LocationRequest request) {
            super(context);
            this.locator = locator;
            this.strategy = strategy;
            this.request = request;
        }

        private boolean isOnce() {
            return strategy == LoadStrategy.normal || strategy == LoadStrategy.useCache
                    || strategy == LoadStrategy.refresh || strategy == LoadStrategy.newest;
        }

        @Override
        protected void onStartLoading() {
            if (strategy == LoadStrategy.useCache || strategy == LoadStrategy.newest) {
                MtLocation last = locator.getLastKnownLocation();
                if (last != null) {
                    deliverResult(last);
                    return;
                }
            }
            long interval = strategy == LoadStrategy.timer ? request.getLong("deliverInterval", 0L) : 0L;
            float distance = strategy == LoadStrategy.timer ? request.getLong("gpsMinDistance", 0L) : 0f;
            listening = locator.requestUpdates(fixListener, interval, distance);
            if (!listening) {
                deliverResult(new MtLocation("none", MtLocation.STATUS_NO_PERMISSION_OR_PROVIDER));
                return;
            }
            if (isOnce()) {
                handler.postDelayed(timeout, request.getLong("locationTimeout", 15000L));
            }
        }

        private void onFix(MtLocation fix) {
            if (isOnce()) {
                halt();
            }
            if (isStarted()) {
                deliverResult(fix);
            }
        }

        private void halt() {
            handler.removeCallbacks(timeout);
            if (listening) {
                locator.removeUpdates(fixListener);
                listening = false;
            }
        }

        @Override
        protected void onStopLoading() {
            halt();
        }

        @Override
        protected void onReset() {
            halt();
        }
    }
}

/*
 * Loads a LocateResult for a given location on a background thread using the locator from
 * McManager, and keeps the last result for later starts. Each delivered result is offered to a
 * cache shared by every instance, so a new loader asking for nearly the same position can deliver
 * at once without locating again.
 */
package com.sankuai.android.spawn.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.AsyncTaskLoader;

import com.meituan.android.common.locate.LocateResult;
import com.meituan.android.common.locate.Locator;
import com.sankuai.android.spawn.McManager;

import java.io.IOException;

public class LocationLoader extends AsyncTaskLoader<LocateResult> {

    private final Locator locator;
    private final Location location;
    private LocateResult locateResult;
    /**
     * Static, so it holds one entry for the whole process and each accepted save replaces it.
     */
    private static final LocationCache cache = new LocationCache();

    public LocationLoader(Context context, Location nearbyLocation) {
        super(context);
        this.locator = McManager.getLocator();
        this.location = nearbyLocation;
    }

    /**
     * The result held by this loader wins. Next comes a cached result for a position within 0.5 m.
     * forceLoad() is called only when neither exists.
     */
    @Override
    protected void onStartLoading() {
        if (locateResult != null) {
            deliverResult(locateResult);
        } else {
            if (cache.lookup(location) != null) {
                deliverResult(cache.lookup(location));
            } else {
                forceLoad();
            }
        }
    }

    @Override
    public LocateResult loadInBackground() {
        return fetchLocation();
    }

    /**
     * An IOException yields null, which deliverResult stores; because onStartLoading tests for
     * null, the next start consults the cache or locates again.
     */
    public LocateResult fetchLocation() {
        try {
            return locator.locate(location);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Does nothing when the loader is reset. Otherwise the data is kept, even if null, and offered
     * to the shared cache.
     */
    @Override
    public void deliverResult(LocateResult data) {
        if (!isReset()) {
            locateResult = data;
            cache.save(location, data);
            super.deliverResult(data);
        }
    }

    // 缓存上次成功的定位结果，位置几乎不变时直接复用
    private static class LocationCache {
        private static final float MAX_DISTANCE_METERS = 0.5f;
        private LocateResult cachedResult;
        private Location cachedLocation;

        public void save(Location location, LocateResult result) {
            // Only results with error code 0 and a known location are cached; null results are
            // skipped.
            if (location != null && result != null && result.getErrorCode() == 0) {
                this.cachedLocation = location;
                this.cachedResult = result;
            }
        }

        public LocateResult lookup(Location location) {
            if (cachedLocation == null || location == null) {
                return null;
            }
            // Strictly under 0.5 m: positions 0.3 m apart reuse the entry, positions 0.5 m apart
            // do not.
            return cachedLocation.distanceTo(location) < MAX_DISTANCE_METERS ? cachedResult : null;
        }

    }
}

package com.sankuai.android.spawn.task;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.sankuai.android.spawn.McManager;
import com.sankuai.android.spawn.utils.LocationUtils;
import com.sankuai.model.Request;
import com.sankuai.model.pager.Pager;

import java.io.IOException;
import java.util.concurrent.Executor;

public class LocationAwareLoader<D> extends DataLoader<D> {

    /**
     * The Handler binds to the Looper of the thread constructing this loader.
     */
    private final Handler handler = new Handler();
    private final LocationResultMerger<D> merger;
    private final Pager<D> pager;
    private final boolean locationEnabled;
    private Location lastLocation;
    /**
     * Non-null only while waiting for a location. The timeout, the first handled location and
     * onStopLoading() each clear it.
     */
    Loader<Location> locationLoader;
    private boolean loaded;

    LocationLoaderFactory locationFactory;

    public interface LocationResultMerger<D> {
        public D merge(D data, Location location);
    }

    public LocationAwareLoader(Context context, LocationResultMerger<D> merger, Location location, boolean locationEnabled, Pager<D> pager) {
        this(context, merger, location, locationEnabled, pager, null);
    }

    public LocationAwareLoader(Context context, LocationResultMerger<D> merger, Location location, boolean locationEnabled, Pager<D> pager, String tag) {

        super(context);
        this.merger = merger;
        this.pager = pager;
        this.locationFactory = McManager.getLocationLoaderFactory();
        this.lastLocation = location;
        this.locationEnabled = locationEnabled;
    }

    // 定位超时后停止监听
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (locationLoader != null) {
                locationLoader.unregisterListener(locationListener);
                locationLoader = null;
            }
        }
    };

    /**
     * Cancels the timeout and detaches the listener before super.onStopLoading(), in the same way
     * as the timeout and arrival paths.
     */
    @Override
    protected void onStopLoading() {
        handler.removeCallbacks(timeoutTask);
        if (locationLoader != null) {
            locationLoader.unregisterListener(locationListener);
            locationLoader = null;
        }
        super.onStopLoading();
    }

    Loader.OnLoadCompleteListener locationListener = new Loader.OnLoadCompleteListener() {

        @Override
        public void onLoadComplete(Loader loader, Object location) {
            handleLocation((Location) location);
        }

    };

    /**
     * A location counts only if none existed before or it is more than 100 away from the last one,
     * as LocationUtils.getDistance measures it. Only then is it stored and onContentChanged() called.
     * Either way, the timeout is cancelled and the listener detached, so one callback per
     * onStartLoading() is handled.
     */
    private void handleLocation(Location location) {
        if (lastLocation == null || (LocationUtils.getDistance(location.getLatitude(), location.getLongitude(), lastLocation) > 100)) {
            lastLocation = location;
            onContentChanged();
        }
        handler.removeCallbacks(timeoutTask);
        if (locationLoader != null) {
            locationLoader.unregisterListener(locationListener);
            locationLoader = null;
        }
    }

    /**
     * With location enabled, an existing location loader is reused, the listener is registered
     * with id 100 and a 5000 ms timeout is armed. All of this happens before super.onStartLoading() may deliver
     * cached data.
     */
    @Override
    protected void onStartLoading() {
        if (locationEnabled) {
            if (locationLoader == null) {
                locationLoader = (Loader) locationFactory
                        .createLoader(getContext(), LocationLoaderFactory.LoadStrategy.normal);
            }
            locationLoader.registerListener(100, locationListener);
            locationLoader.startLoading();
            handler.postDelayed(timeoutTask, 5000);
        }
        super.onStartLoading();
    }

    public Pager<D> getPager() {
        return pager;
    }

    @Override
    protected Executor getExecutor() {
        if (pager.getOrigin() == Request.Origin.LOCAL) {
            return AsyncTask.SERIAL_EXECUTOR;
        } else {
            return AsyncTask.THREAD_POOL_EXECUTOR;
        }
    }

    /**
     * The first call loads the page. Every call returns pager.getData(), merged with the location
     * when both a merger and a location exist. Later calls do not load again. They return null
     * after a failed fetch or when there is no data.
     */
    @Override
    protected D fetchData() throws IOException {
        if (!loaded) {
            loaded = true;
            pager.load();
            if (merger != null && lastLocation != null) {
                return merger.merge(pager.getData(), lastLocation);
            }
            return pager.getData();
        } else {
            if (getException() != null || pager.getData() == null) {
                return null;
            }
            return merger == null || lastLocation == null ? pager.getData() : merger.merge(pager.getData(), lastLocation);
        }
    }
}

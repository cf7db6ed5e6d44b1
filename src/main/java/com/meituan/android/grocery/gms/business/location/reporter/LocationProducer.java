/*
 * Runs continuous locating and builds a bounded queue of points waiting to be uploaded. Each fix
 * from the locator callback becomes both lastLocation and cachedLocation. A one-shot RxJava timer
 * on the io scheduler re-arms itself after every tick and each time moves at most one cached fix
 * into the queue. An AtomicBoolean makes start and stop act only on a real state change. Consumers
 * take a snapshot with getLocations and later pass the handled points to removeLocations.
 * configure resizes the queue and sets the interval used at the next re-arm.
 */
package com.meituan.android.grocery.gms.business.location.reporter;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.android.grocery.gms.business.location.reporter.config.ConfigUtils;
import com.meituan.android.grocery.gms.business.location.reporter.config.ReportConfig;
import com.meituan.android.grocery.gms.business.location.reporter.entity.GeoPoint;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.location.locator.GeoLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 维护定位循环
 */
public class LocationProducer {
    private static final String TAG = "LocationProducer";

    // 上一次定位点
    private GeoPoint lastLocation;
    // 缓存定位
    private volatile GeoPoint cachedLocation;
    /**
     * Concurrent queue of points not yet reported, with the oldest at the head. Writers also hold
     * this object's lock to keep the size bound.
     */
    private Queue<GeoPoint> locations = new ConcurrentLinkedQueue<>();
    private int capacity;
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * The pending timer. It is replaced only under the lock in scheduleFlush and cancelTimer.
     */
    private Subscription timerSubscription;
    private int intervalSeconds;

    public LocationProducer(ReportConfig config) {
        // configure already sets intervalSeconds, so the next line stores the same value again.
        configure(config.getMaxCacheTime(), config.getLocateInterval());
        intervalSeconds = config.getLocateInterval();
    }

    public void start() {
        if (started.compareAndSet(false, true)) {
            startLocating();
            scheduleFlush();
        }
    }

    private void startLocating() {
        LocationRequest request = new LocationRequest();
        GeoLocator.getInstance().locateContinuously(request, LocationLoaderFactory.LoadStrategy.accurate, locationCallback);
    }

    private synchronized void scheduleFlush() {
        // stop clears started before it cancels the timer, so a tick already in flight returns
        // here instead of re-arming.
        if (!started.get()) {
            return;
        }
        // Drops the previous timer so that only one is ever pending.
        unsubscribe(timerSubscription);

        timerSubscription = Observable
                .timer(intervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onTimerTick, this::onTimerError);
    }

    private void onTimerTick(Long tick) {
        // Reads the volatile field once so that the null check and the enqueue use the same point.
        GeoPoint cachedLocation = this.cachedLocation;
        if (cachedLocation != null) {
            AppLogger.verbose(TAG, "cache " + this.cachedLocation.toString());
            enqueue(cachedLocation);
            synchronized (this) {
                // Clears only when no newer fix arrived after the read, so a fix stored in between
                // stays for the next tick.
                if (this.cachedLocation == cachedLocation) {
                    this.cachedLocation = null;
                }
            }
        } else {
            AppLogger.verbose(TAG, "cache null");
        }
        scheduleFlush();
    }

    /**
     * An error also re-arms the timer, so the loop keeps going.
     */
    private void onTimerError(Throwable error) {
        scheduleFlush();
    }

    public void stop() {
        if (started.compareAndSet(true, false)) {
            stopLocating();
            cancelTimer();
        }
    }

    private void stopLocating() {
        GeoLocator.getInstance().stopLocating(locationCallback);
    }

    private synchronized void cancelTimer() {
        unsubscribe(timerSubscription);
        timerSubscription = null;
    }

    /**
     * 获取所有未上报缓存定位
     */
    public synchronized List<GeoPoint> getLocations() {
        // Returns a copy, so callers can iterate while new points keep arriving.
        return new ArrayList<>(locations);
    }

    /**
     * 删除上报点缓存
     */
    public synchronized void removeLocations(List<GeoPoint> points) {
        AppLogger.verbose("", "消费:" + points.toString() + " 从: " + locations.toString());
        // Only the given points are removed, so points enqueued after the snapshot stay queued.
        locations.removeAll(points);
    }

    public GeoPoint getLastLocation() {
        return lastLocation;
    }

    public void offerLocation(GeoPoint location) {
        if (location != null) {
            enqueue(location);
        }
    }

    private synchronized void enqueue(GeoPoint location) {
        // Holds at most capacity - 1 points. With capacity 5 and 4 points queued, the oldest is
        // polled before the new one is offered.
        while (locations.size() >= capacity - 1) {
            locations.poll();
        }
        locations.offer(location);
    }

    public synchronized void configure(int maxCacheTime, int interval) {
        int capacity = ConfigUtils.computeInterval(maxCacheTime, interval);
        // Shrinking trims the queue at once: 10 queued points with a new capacity of 6 are cut to
        // 5. Growing leaves the queue as it is.
        if (this.capacity > capacity) {
            AppLogger.info(TAG, "Shrink cache capacity: origin=" + this.capacity + " new=" + capacity);
            while (locations.size() >= capacity) {
                locations.poll();
            }
        }
        this.capacity = capacity;
        this.intervalSeconds = interval;
    }

    private synchronized void setCachedLocation(GeoPoint location) {
        this.cachedLocation = location;
    }

    private void setLastLocation(GeoPoint location) {
        this.lastLocation = location;
    }

    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Successful fixes replace both the last and the cached point. Failures and stops are only
     * logged.
     */
    private GeoLocator.LocationListener2 locationCallback = new GeoLocator.LocationListener2() {
        @Override
        public void onSuccess(@NotNull MtLocation mtLocation) {
            GeoPoint geoPoint = new GeoPoint(mtLocation, System.currentTimeMillis());
            AppLogger.verbose("定位成功", geoPoint.toString());

            setLastLocation(geoPoint);
            setCachedLocation(geoPoint);
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            AppLogger.info(TAG, "Locate failed: " + errorCode + " " + errorMessage);
        }

        @Override
        public void onStopped() {
            AppLogger.verbose(TAG, "Locate end");
        }
    };
}

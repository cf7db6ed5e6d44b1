/*
 * Feeds map positions to a map component. activate starts continuous locating, whose success
 * callback stores the latest fix in lastLocation. It also starts a three-second timer that pushes
 * that fix to the map's listener on the main thread. Until a real fix arrives, the timer falls
 * back to the last cached coordinates. deactivate stops both the locating callback and the timer;
 * the two are linked only through the shared lastLocation field.
 */
package com.meituan.android.grocery.gms.mrnmap;

import android.location.LocationManager;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.location.locator.GeoLocator;
import com.meituan.grocery.logistics.location.locator.LastLocationCache;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MRNMapLocationSourceProvider implements LocationSource {

    private static final String TAG = "MRNMapLocationSourceProvider";
    /**
     * Latest known position, written by locationCallback or built from the cache. Once set, it is
     * sent on every tick even when unchanged, and nothing here clears it.
     */
    private MtLocation lastLocation;
    private Subscription subscription;

    /**
     * Kept as one field so deactivate passes stopLocating the very object that activate
     * registered.
     */
    private GeoLocator.LocationListener2 locationCallback = new GeoLocator.LocationListener2() {

        @Override
        public void onSuccess(@NotNull MtLocation mtLocation) {
            lastLocation = mtLocation;
            AppLogger.debug(TAG,
                    "\u5b9a\u4f4d\u6210\u529f" + mtLocation.toString(), new Object[0]);
        }

        @Override
        public void onFailed(final int code, final String message) {
            AppLogger.info("LocationProducer","Locate failed: " + code + " " + message);
        }

        @Override
        public void onStopped() {
            AppLogger.debug("LocationProducer","Locate end", new Object[0]);
        }
    };

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener)  {

        // The cast requires the map to pass a MapLocationChangedListener. Any other listener
        // throws ClassCastException here, before locating or the timer starts.
        final LocationSource.MapLocationChangedListener sourceListener =
                (LocationSource.MapLocationChangedListener) listener;
        AppLogger.debug(TAG, "activate", new Object[0]);
        LocationRequest locationRequest = new LocationRequest();
        GeoLocator.getInstance().locateContinuously(locationRequest,
                LocationLoaderFactory.LoadStrategy.instant, locationCallback);

        // Ticks every three seconds on the computation scheduler and is handled on the main
        // thread. onBackpressureDrop discards ticks the main thread can't take yet instead of
        // queueing them.
        subscription = Observable.interval(3, TimeUnit.SECONDS, Schedulers.computation())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Catching here keeps a bad cache entry or a listener error from reaching
                        // the error handler, which would end the subscription and stop all later
                        // updates.
                        try {
                            if (lastLocation == null) {
                                //没有获取到本地位置信息，获取缓存的位置信息
                                String[] locationInfo = LastLocationCache.getLastLocationInfo();
                                // The cache array holds longitude at index 0 and latitude at index
                                // 1. If either is empty, nothing is sent this tick and the cache
                                // is tried again on the next one.
                                if (locationInfo != null && !TextUtils.isEmpty(locationInfo[0])
                                        && !TextUtils.isEmpty(locationInfo[1])) {
                                    double lng = Double.parseDouble(locationInfo[0]);
                                    double lat = Double.parseDouble(locationInfo[1]);

                                    lastLocation = new MtLocation(LocationManager.NETWORK_PROVIDER);
                                    lastLocation.setLatitude(lat);
                                    lastLocation.setLongitude(lng);
                                    // The cached fix is marked with the network provider and
                                    // accuracy 200. It stays in use until onSuccess replaces it
                                    // with a real fix.
                                    lastLocation.setAccuracy(200f);
                                }
                            }

                            if (sourceListener != null && lastLocation != null) {
                                AppLogger.debug(TAG, "OnLocationChanged = " + lastLocation, new Object[0]);
                                MtLocationAdapter mtLocationAdapter = new MtLocationAdapter(lastLocation);
                                AppLogger.info(TAG, mtLocationAdapter.toString());
                                sourceListener.onLocationChanged(mtLocationAdapter);
                            }
                        } catch (Exception e) {
                            AppLogger.error(TAG, "getLocationFail", e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.error(TAG, "getLocationOnFail", throwable);
                    }
                });
    }

    @Override
    public void deactivate() {
        AppLogger.debug(TAG, "deactivate", new Object[0]);
        try {
            if (locationCallback != null) {
                GeoLocator.getInstance().stopLocating(locationCallback);
            }
            // These checks keep deactivate harmless if activate never ran or the subscription has
            // already ended.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            AppLogger.error(TAG,
                    "deactivate release resource fail.", e);
        }
    }
}

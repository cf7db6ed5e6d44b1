/*
 * Process-wide entry point for location requests, created lazily through a holder class.
 * Construction sets the SDK identity, builds the loader factory over the shared master locator,
 * picks up an optional debug mock and sets up GeoMonitor's reporter. Each request goes through
 * startLoader, whose result callback reports to GeoMonitor, applies the mock in debug builds,
 * notifies the LocationListener2 and caches successes in LastLocationCache. Continuous requests
 * keep their loader in the listeners map until stopLocating or stopAllLocating removes it;
 * one-shot loaders are not kept.
 */
package com.meituan.grocery.logistics.location.locator;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactory.LoadStrategy;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.debug.DebugLocationMock;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GeoLocator 是一个地理位置获取单例辅助类，实现了定位各个过程相关的辅助功能
 * <p>
 * 主要辅助功能有：
 * 1. 定位逻辑
 * - 对 LoaderFactory 的持有和调用
 * - 定位参数注入
 * 2. 单例实现
 * - 暴露 API，便于统一管理和归类定位的调用需求
 * <p>
 */

public class GeoLocator {

    private static final String TAG = "GeoLocator";

    /**
     * Negative codes passed to onFailed for failures raised in this class, kept apart from the SDK
     * status codes forwarded on a failed result.
     */
    public static final int ERROR_LOAD_FAILED = -10;
    public static final int ERROR_UNSUPPORTED_STRATEGY = -11;
    public static final int ERROR_NULL_LOCATION = -13;
    public static final int ERROR_ALREADY_REGISTERED = -14;

    private LocationLoaderFactory loaderFactory;

    private DebugLocationMock mockLocator;

    /**
     * Maps each continuous-locating listener to its started loader. The listener object itself is
     * the key, so registering the same instance twice is refused.
     */
    private Map<LocationListener2, Loader<MtLocation>> listeners = new ConcurrentHashMap<>();

    /**
     * initialize must run first, because it creates loaderFactory, which startLoader dereferences
     * on every request.
     */
    private GeoLocator() {
        initialize();
        loadMockLocator();
        GeoMonitor.getInstance().initReporter();
    }

    private void initialize() {
        LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
        // The uuid and user id are read once here at construction. QueryParamInterceptor, by
        // contrast, reads them again on every network request.
        LocationUtils.setUuid(ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication()));
        LocationUtils.setUserid(String.valueOf(ServiceLoaderUtil.getAccount().getUserId()));

        if (AppBuildConfig.isDevBuild() || AppBuildConfig.isDebugBuild()) {
            LogUtils.setLogEnabled(true);
        }

        // Reading MasterLocatorProvider.masterLocator here triggers that class's static
        // initialisation, which is when the master locator gets built.
        this.loaderFactory = new LocationLoaderFactoryImpl(MasterLocatorProvider.masterLocator);
    }

    /**
     * Takes the first DebugLocationMock registered under debug-location-mock. mockLocator stays
     * null when none is registered; applyMockLocation logs that case and carries on.
     */
    private void loadMockLocator() {
        List<DebugLocationMock> list = ServiceLoader.getServices(DebugLocationMock.class, "debug-location-mock");
        if (list != null && !list.isEmpty()) {
            mockLocator = list.get(0);
        }
    }

    public static GeoLocator getInstance() {
        return GeoLocatorHolder.INSTANCE;
    }

    /**
     * Accepts only the one-shot strategies normal, useCache, refresh and newest; any other
     * strategy fails at once with ERROR_UNSUPPORTED_STRATEGY. The started loader is not stored, so
     * stopLocating cannot cancel a one-shot request.
     */
    public void locateOnce(LocationRequest request, LoadStrategy strategy, LocationListener2 listener) {

        if (strategy != LoadStrategy.normal && strategy != LoadStrategy.useCache && strategy != LoadStrategy.refresh
                && strategy != LoadStrategy.newest) {
            listener.onFailed(ERROR_UNSUPPORTED_STRATEGY, "The strategy " + strategy + " is not supported by once-locating");
            return;
        }

        if (startLoader(request, strategy, listener) == null) {
            listener.onFailed(ERROR_LOAD_FAILED, "Locate once failed cause loader was not created");
        }
    }

    /**
     * Starts repeated fixes with accurate, timer or instant. Every failure path calls onFailed and
     * then onStopped, except the duplicate case: it calls only onFailed, because the earlier
     * registration is still running.
     */
    public void locateContinuously(LocationRequest request, LoadStrategy strategy, LocationListener2 listener) {

        if (listeners.containsKey(listener)) {
            listener.onFailed(ERROR_ALREADY_REGISTERED, "The Listener already registered");
            return;
        }

        if (strategy != LoadStrategy.accurate && strategy != LoadStrategy.timer && strategy != LoadStrategy.instant) {
            listener.onFailed(ERROR_UNSUPPORTED_STRATEGY, "The strategy is not supported by continuous-locating");
            listener.onStopped();
            return;
        }

        Loader<MtLocation> loader = startLoader(request, strategy, listener);
        if (loader == null) {
            listener.onFailed(ERROR_LOAD_FAILED, "Locate continuously failed cause loader was not created");
            listener.onStopped();
            return;
        }

        // Stored only after the loader was created and started, so each map entry points to a
        // started loader.
        this.listeners.put(listener, loader);
    }

    /**
     * onStopped fires only while the loader is still started, but the entry is removed in every
     * case. Calling this for an unknown or one-shot listener therefore changes nothing.
     */
    public void stopLocating(LocationListener2 listener) {
        Loader<MtLocation> loader = this.listeners.get(listener);
        if (loader != null && loader.isStarted()) {
            loader.stopLoading();
            listener.onStopped();
        }
        this.listeners.remove(listener);
    }

    public void stopAllLocating() {
        // Iterates over a copy of the keys, because stopLocating removes entries from the live map
        // during the loop.
        for (LocationListener2 listener : new ConcurrentHashMap<>(this.listeners).keySet()) {
            stopLocating(listener);
        }
    }

    /**
     * Tells only whether the GPS provider is switched on in settings; returns false when there is
     * no application context or LocationManager.
     */
    public boolean isGpsEnabled() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * When the factory returns no loader, this reports result code -1 to GeoMonitor and returns
     * null, so the caller raises ERROR_LOAD_FAILED.
     */
    private Loader<MtLocation> startLoader(LocationRequest request, LoadStrategy strategy, LocationListener2 listener) {
        Loader<MtLocation> loader = this.loaderFactory.createLoader(AppContext.getApplication(), strategy, request);

        if (loader == null) {
            GeoMonitor.getInstance().reportLocate(-1, strategy, -1L);
            return null;
        }

        final long startTime = System.currentTimeMillis();

        // Every result the loader delivers, including repeated ones from continuous loaders, goes
        // to onLocateResult. Each call carries the strategy, listener and the one start time
        // captured here.
        loader.registerListener(0, (loader1, location) -> onLocateResult(strategy, startTime, listener, loader1, location));
        loader.startLoading();

        return loader;
    }

    /**
     * A null result is reported as -2 and failed with ERROR_NULL_LOCATION. Otherwise the SDK
     * status code is reported unchanged, and only status 0 counts as success here. This is
     * stricter than GeoLocationUtils.isLocationValid, which also accepts status 9 when coordinates
     * are present.
     */
    private void onLocateResult(LoadStrategy strategy, long startTime, LocationListener2 listener, Loader loader1, MtLocation location) {
        String errMsg;

        if (location == null) {
            GeoMonitor.getInstance().reportLocate(-2, strategy, startTime);
            listener.onFailed(ERROR_NULL_LOCATION, "location instance is null");
            return;
        }

        int resultCode = location.getStatusCode();
        GeoMonitor.getInstance().reportLocate(resultCode, strategy, startTime);

        if (resultCode == 0) {
            // The mock is applied before the listener sees the location and before it is cached,
            // so both get the mocked coordinates.
            applyMockLocation(location);
            listener.onSuccess(location);
            LastLocationCache.setLastLocation(location);
            AppLogger.info(TAG, "locate success,key info:" + GeoLocationUtils.toKeyInfo(location));
        } else {
            errMsg = "locate failed with SDK " + location.getStatusCode();
            listener.onFailed(resultCode, errMsg);
            AppLogger.info(TAG, errMsg + ",key info:" + location.toString());
        }
    }

    /**
     * Acts only in dev or debug builds and changes the location in place. Latitude is taken from
     * getLocation and longitude from getAddress. If either string is empty nothing changes. Both
     * strings are parsed before any coordinate is set, so a bad longitude also leaves the latitude
     * untouched, and the failure is logged.
     */
    private void applyMockLocation(MtLocation location) {
        if (!AppBuildConfig.isDevBuild() && !AppBuildConfig.isDebugBuild()) {
            return;
        }
        if (mockLocator == null) {
            AppLogger.info(TAG, "useMockLocation failed with none mocker");
            return;
        }
        String strLat = mockLocator.getLocation();
        String strLng = mockLocator.getAddress();
        if (!TextUtils.isEmpty(strLat) && !TextUtils.isEmpty(strLng)) {
            try {
                double mockLat = Double.parseDouble(strLat);
                double mockLng = Double.parseDouble(strLng);
                location.setLatitude(mockLat);
                location.setLongitude(mockLng);
                AppLogger.debug(TAG, "use mocked location:" + strLat + strLng);
            } catch (Exception e) {
                AppLogger.warn(TAG, "parse mock location fail:lat" + strLat + " lng:" + strLng, e);
            }
        }
    }

    /**
     * 定义 GeoLocator 中的监听逻辑
     */
    public interface LocationListener2 {
        /**
         * 定位成功结果回调
         *
         * @param location 定位结果，此参数保证非空
         */
        void onSuccess(@NonNull MtLocation location);

        /**
         * 定位失败结果回调
         *
         * @param errorCode    定位失败错误码
         * @param errorMessage 定位失败错误信息
         */
        void onFailed(int errorCode, String errorMessage);

        /**
         * 连续定位停止回调
         */
        void onStopped();
    }

    public interface LocateListener {
        void onLocated(@NonNull LoadStrategy strategy, @NonNull MtLocation location);

        void onError(@NonNull LoadStrategy strategy, String errorInfo);
    }

    /**
     * Class initialisation runs once, on the first getInstance call, and that is when the
     * constructor's setup happens.
     */
    private static class GeoLocatorHolder {
        public final static GeoLocator INSTANCE = new GeoLocator();
    }

}

/*
 * Exposes location features to React Native JavaScript and answers through Promises.
 * pollDriverStatus and setReportConfig pass their work to the GeoReportManager singleton and
 * resolve as soon as that call returns. locateDuringKeyProcess checks that system location service
 * is on and normalizes timing options from the JS map. It also turns an optional reportInfo map
 * into a Bundle, then asks GeoReportManager for one fix and settles the promise from its listener.
 * The two jump methods open the system location settings screen. The three methods that take a
 * params map reject with code -1 when it is null.
 */
package com.meituan.android.grocery.gms.business.location.reporter;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.grocery.gms.business.location.LocationServiceChecker;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.location.locator.GeoLocator;

import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class GeoReportModule extends ReactContextBaseJavaModule {
    private static final String TAG = "GeoReportModule";
    /**
     * Codes sent back to JS: -1 for a null params map or a null context, 4001 when location
     * service is off. A failed settings launch uses a literal -2 instead.
     */
    private static final String ERROR_CODE = "-1";
    private static final String ERROR_LOC_SERVICE_NOT_ENABLE = "4001";
    private static final String ERROR_MSG_LOC_SERVICE_NOT_ENABLE = "LOCATION SERVICE NOT AVAILABLE";
    private static final String ERROR_MSG_PARAMS_NULL = "Params map can not be null";
    private static final String KEY_RESULT = "result";

    public GeoReportModule(@Nonnull final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // The returned string is the module name JavaScript uses, so changing TAG renames the
        // module on the JS side.
        return TAG;
    }

    @ReactMethod
    public void pollDriverStatus(@Nullable final ReadableMap moduleParams, Promise promise) {
        final ReadableMap params = moduleParams;
        if (params == null) {
            AppLogger.error("pollDriverStatus", ERROR_MSG_PARAMS_NULL);
            promise.reject(ERROR_CODE, ERROR_MSG_PARAMS_NULL);
            return;
        }
        AppLogger.error("调用桥 pollDriverStatus", params.toString());
        // The promise resolves with an empty map right after this call returns. No result of the
        // fetch is passed back to JS.
        GeoReportManager.getInstance().fetchDriverStatus2();
        promise.resolve(Arguments.createMap());
        AppLogger.error("调用桥结束 pollDriverStatus", params.toString());
    }

    @ReactMethod
    public void setReportConfig(@Nullable final ReadableMap configMap, Promise promise) {
        final ReadableMap config = configMap;
        if (config == null) {
            AppLogger.error("setReportConfig", ERROR_MSG_PARAMS_NULL);
            promise.reject(ERROR_CODE, ERROR_MSG_PARAMS_NULL);
            return;
        }
        AppLogger.error("setReportConfig", config.toString());
        // toHashMap gives GeoReportManager plain Java values. The caller receives {result:
        // "success"} once updateConfig returns.
        GeoReportManager.getInstance().updateConfig(config.toHashMap());
        WritableMap result = Arguments.createMap();
        result.putString(KEY_RESULT, "success");
        AppLogger.error("setReportConfig", result.toString());
        promise.resolve(result);
    }

    @ReactMethod
    public void locateDuringKeyProcess(@Nullable final ReadableMap params, final Promise promise) {
        if (params == null) {
            AppLogger.error("locateDuringKeyProcess error", ERROR_MSG_PARAMS_NULL);
            promise.reject(ERROR_CODE, ERROR_MSG_PARAMS_NULL);
            return;
        }

        // Checked before any locate request so that JS gets the distinct 4001 code instead of a
        // generic locate failure.
        if (!LocationServiceChecker.isLocationServiceEnabled(this.getReactApplicationContext())) {
            AppLogger.error(TAG, "locateDuringKeyProcess error:" + ERROR_MSG_LOC_SERVICE_NOT_ENABLE);
            promise.reject(ERROR_LOC_SERVICE_NOT_ENABLE, ERROR_MSG_LOC_SERVICE_NOT_ENABLE);
            return;
        }

        // The promise settles from onSuccess or onFailed. onStopped does nothing, so a stop with
        // neither outcome leaves the promise unsettled.
        GeoLocator.LocationListener2 listener = new GeoLocator.LocationListener2() {
            @Override
            public void onSuccess(@NotNull MtLocation mtLocation) {
                // convertToWritableMap runs a second time just to build the log text.
                promise.resolve(convertToWritableMap(mtLocation));
                AppLogger.info(TAG, "locateDuringKeyProcess onSuccess:" + convertToWritableMap(mtLocation).toString());
            }

            @Override
            public void onFailed(int errorCode, String failReason) {
                AppLogger.error(TAG, "locateDuringKeyProcess onFailed:" + failReason);
                promise.reject(String.valueOf(errorCode), failReason);
            }

            @Override
            public void onStopped() {
                /* ignore */
            }
        };

        // Defaults when a key is absent are useInstant true, expiredTime 10 and timeout 5.
        // Supplied numbers are raised to at least 1, so a timeout of 0 becomes 1.
        final boolean useInstant = (params.hasKey("useInstant")) ? params.getBoolean("useInstant") : true;
        final int expiredTime = (params.hasKey("expiredTime")) ? Math.max(params.getInt("expiredTime"), 1) : 10;
        final int timeout = (params.hasKey("timeout")) ? Math.max(params.getInt("timeout"), 1) : 5;
        final int gpsWaitTime;

        // Values of 1000 or more are divided by 1000 with integer division, and the result is
        // capped at 30. For example, 5000 gives 5, 1999 gives 1, 45 gives 30 and -3 gives 1.
        // Without the key the value is 2.
        if (params.hasKey("gpsWaitTime")) {
            int waitTime = Math.max(params.getInt("gpsWaitTime"), 1);
            if (waitTime >= 1000) {
                waitTime = waitTime / 1000;
            }
            gpsWaitTime = waitTime > 30 ? 30 : waitTime;
        } else {
            gpsWaitTime = 2;
        }

        final Bundle extras;
        // reportInfo is used only when the key exists and holds a map. Otherwise null extras are
        // passed on.
        if (params.hasKey("reportInfo") && params.getMap("reportInfo") != null) {
            extras = convertToBundle(params.getMap("reportInfo"));
            AppLogger.info("locateDuringKeyProcess reportInfo", extras.toString());
        } else {
            extras = null;
        }

        GeoReportManager.getInstance().locateOnce(useInstant, expiredTime, timeout, gpsWaitTime, extras, listener);
    }

    /**
     * 跳转到系统定位设置页
     */
    @Deprecated
    @ReactMethod
    public void jump2GpsSetting() {
        // This variant has no promise, so JS cannot learn that the launch failed. A failure is
        // only logged.
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null) {
            AppLogger.error(TAG, "context is null");
            return;
        }

        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK is required because the activity is started from an application-level
            // context rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.error(TAG, "jump to setting page to open Gps fail", e);
        }
    }

    /**
     * 跳转到系统定位设置页
     */
    @ReactMethod
    public void jump2GpsSettingSafely(ReadableMap params, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null) {
            AppLogger.error(TAG, "context is null");
            promise.reject(ERROR_CODE, "Android activity context is null");
            return;
        }

        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Resolves with an empty map once startActivity returns. Any exception rejects with -2
            // and carries the exception.
            promise.resolve(Arguments.createMap());
        } catch (Exception e) {
            AppLogger.error(TAG, "jump to setting page to open Gps fail", e);
            promise.reject("-2", "jump to setting page to open Gps fail", e);
        }
    }

    /**
     * JS numbers arrive as Double and are stored as long with the fraction cut off, so 3.9 becomes
     * 3 and -2.5 becomes -2. Booleans and strings are copied as they are. Nested maps, arrays and
     * nulls are skipped. A null input gives an empty Bundle.
     */
    private Bundle convertToBundle(@Nullable final ReadableMap params) {
        final Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }

        final Iterator<Map.Entry<String, Object>> iterator = params.getEntryIterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, Object> item = iterator.next();
            final String key = item.getKey();
            Object val = item.getValue();
            if (val instanceof Double) {
                bundle.putLong(key, ((Double) val).longValue());
            } else if (val instanceof Boolean) {
                bundle.putBoolean(key, (boolean) val);
            } else if (val instanceof String) {
                bundle.putString(key, (String) val);
            }
        }
        return bundle;
    }

    /**
     * time is stored as a double because WritableMap has no long setter. The address is province,
     * city, district and detail joined with no separators, each defaulting to "". Without extras
     * the address is "". The SDK's own "address" extra is only logged for comparison.
     */
    private WritableMap convertToWritableMap(MtLocation location) {
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", location.getLatitude());
        map.putDouble("longitude", location.getLongitude());
        map.putDouble("accuracy", location.getAccuracy());
        map.putDouble("bearing", location.getBearing());
        map.putDouble("speed", location.getSpeed());
        map.putString("provider", location.getProvider());
        map.putDouble("altitude", location.getAltitude());
        map.putDouble("time", location.getTime());

        Bundle extras = location.getExtras();
        String wholeAddress = "";
        if (extras != null) {
            final String province = extras.getString("province", "");
            final String city = extras.getString("city", "");
            final String district = extras.getString("district", "");
            final String detail = extras.getString("detail", "");

            wholeAddress = province + city + district + detail;

            String address = extras.getString("address", "");
            AppLogger.info(TAG, "wholeAddress:" + address + " selfmade:" + wholeAddress);
        }

        map.putString("address", wholeAddress);
        return map;
    }
}

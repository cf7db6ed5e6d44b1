/*
 * Drives periodic location fixes and optional reporting to the backend. A lazily created singleton
 * configures the location SDK once and builds a timer loader whose listener feeds handleLocation.
 * handleLocation caches each fix and decides whether it moved far enough to be reported. Static
 * fields hold the delivery interval and the report switch, so LocationModule changes them without
 * an instance. The interval affects only loaders built after a change. Reports go out through
 * Retrofit with one retry, and their results are only logged.
 */
package com.meituan.android.grocery.gms.business.location.mylocation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.grocery.gms.BuildInfo;
import com.meituan.android.grocery.gms.business.location.mylocation.request.VehicleMonitorControllerReportLocationUsingPOST;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.location.locator.LastLocationCache;
import com.meituan.grocery.logistics.location.locator.MasterLocatorProvider;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.upgrade.utils.UuidUtils;
import com.meituan.locate.tools.permission.PermissionUtils;
import com.sankuai.meituan.retrofit2.Retrofit;

@Deprecated
public class LocationTracker {
    private static final String TAG = "MyLocation";
    private static LocationTracker instance;
    /**
     * 30 * 1000 = 30000, in the unit the SDK expects for "deliverInterval".
     */
    private static long defaultInterval = 30 * 1000;
    /**
     * Current interval; setInterval overwrites it, and startLocationTimer reads it.
     */
    private static long interval = defaultInterval;
    /**
     * 定位结束后是否上报（setLocateReportEnabled）
     */
    private static boolean locateReportEnabled = false;
    /**
     * Created lazily on the first report and reused for all later ones.
     */
    private Retrofit retrofit;
    /**
     * {longitude, latitude} of the last fix that passed the distance filter (while reporting is on,
     * the last one reported); empty until then.
     */
    private String[] lastNewLocation = {"", ""};

    public static LocationTracker getInstance() {
        // The constructor configures the SDK on first use, so the uuid and the logged-in account
        // it reads must be available by then.
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    private LocationTracker() {
        configureLocateSdk();
    }

    public void configureLocateSdk() {
        LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
        LocationUtils.setUuid(UuidUtils.getUuid(AppContext.getApplication()));
        // The numeric user id is sent to the SDK as a decimal string.
        LocationUtils.setUserid(String.valueOf(ServiceLoaderUtil.getAccount().getUserId()));
    }

    public Loader<MtLocation> startLocationTimer(Context context) {
        AppLogger.info("MyLocation", "startTimerLoading with interval:" + interval);

        LocationLoaderFactory mLoaderFactory = new LocationLoaderFactoryImpl(MasterLocatorProvider.masterLocator);
        Loader<MtLocation> realLoader;

        LocationRequest request = new LocationRequest();
        // With the default interval this puts "30000".
        request.put("deliverInterval", String.valueOf(interval));
        // Fixed at "100", the same figure the distance filter in handleLocation uses in meters.
        request.put("gpsMinDistance", String.valueOf(100));

        realLoader = mLoaderFactory.createLoader(context, LocationLoaderFactory.LoadStrategy.timer, request);

        // Every delivered fix goes to handleLocation on this singleton, so all loaders built here
        // share one lastNewLocation.
        realLoader.registerListener(111, (loader, location) -> handleLocation(loader, location));
        return realLoader;
    }

    private void handleLocation(Loader<MtLocation> loader, MtLocation location) {
        if (location == null) {
            return;
        }

        boolean newLocation = true;
        double distance = 0;
        // The filter runs only when ENABLE_PUSH is false. Otherwise distance stays 0 and every fix
        // counts as new.
        if (!BuildInfo.ENABLE_PUSH) {
            // 过滤相同位置上报
            String[] cachedLocation = lastNewLocation;
            double latitude = 0;//最后一次位置纬度
            double longitude = 0;//最后一次位置经度
            // Until a fix has passed, the reference point stays at 0,0. The first real fix is then
            // far enough away to count as new.
            try {
                latitude = Double.parseDouble(cachedLocation[1]);
                longitude = Double.parseDouble(cachedLocation[0]);
            } catch (Exception e) {
                AppLogger.error("MyLocation", "can't reach exception", e);
            }
            //本次定位与上次通过过滤的位置的距离
            distance = LocationUtils.meterDistanceBetweenPoints(location.getLatitude(), location.getLongitude(), latitude, longitude);
            // Example: a fix 150 m from the reference point counts as new; one 99.9 m away does
            // not.
            if (distance >= 100) { //小于100米则不上报
                newLocation = true;
            } else {
                newLocation = false;
            }

        }


        AppLogger.info(TAG, "gps is open ? " + PermissionUtils.isGpsEnabled(AppContext.getApplication()) + " .loader location -> " + location.getLongitude() + "_" + location.getLatitude() + "<->distance = " + distance
        );
        // The address parts are only logged here; they are neither stored nor reported.
        Bundle mLocationExtras = location.getExtras();
        if (mLocationExtras != null) {
            String address = mLocationExtras.getString("address");
            String country = mLocationExtras.getString("country");
            String province = mLocationExtras.getString("province", "");
            String city = mLocationExtras.getString("city", "");
            String district = mLocationExtras.getString("district", "");
            String detail = mLocationExtras.getString("detail", "");
            String addressString = province + city + district + detail;
            AppLogger.debug(TAG, "locate_address = " + addressString, new Object[0]);
        }
        // The cache is updated for every fix, including filtered ones, but the filter measures from
        // the last fix that passed. Of two 60 m steps, the second is 120 m on and counts as new.
        LastLocationCache.setLastLocation(location);
        if (newLocation) {
            // The reference point moves even while reporting is off, so a later report measures
            // from a fix that may never have been sent.
            lastNewLocation = new String[]{String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())};
            if (locateReportEnabled) {
                String longitude = String.valueOf(location.getLongitude());
                String latitude = String.valueOf(location.getLatitude());
                // Coordinates are sent as String.valueOf(double) text, longitude first in the
                // call.
                reportLocation(longitude, latitude);
            } else {
                AppLogger.info(TAG, "⚠️ Distance has changed, but getLocateReport = false , so no need report");
            }
        }
    }

    private void reportLocation(final String longitude, final String latitude) {
        AppLogger.info(TAG, String.format("report location start:[%s,%s]", longitude, latitude));
        final VehicleMonitorControllerReportLocationUsingPOST request = new VehicleMonitorControllerReportLocationUsingPOST();
        request.latitude = latitude;
        request.longitude = longitude;
        if (retrofit == null) {
            retrofit = NetworkRetrofitFactory.createDefault();
        }
        // retry(1L) allows one more attempt after a failure. Both callbacks only log, so a lost
        // report is not queued or resent.
        request.request(retrofit).retry(1L).subscribe(response -> onReportSuccess(longitude, latitude, response), throwable -> onReportFailure(throwable));
    }

    private static void onReportSuccess(String longitude, String latitude, BaseResponse response) {
        AppLogger.info(TAG, String.format("✅ report location success: [%s,%s]", longitude, latitude));
    }

    private static void onReportFailure(Throwable throwable) {
        AppLogger.error(TAG, "⚠️ report location fail", throwable);
    }


    public static void setInterval(int interval) {
        // Any int is stored as is and widened to long. It takes effect at the next
        // startLocationTimer call.
        LocationTracker.interval = interval;
    }

    @Deprecated
    public static void setLocateReportEnabled(boolean enabled) {
        // Read on every fix in handleLocation, so the change applies from the next fix onward.
        locateReportEnabled = enabled;
    }
}

/*
 * Android service that owns the timer-driven location loader and keeps it alive. onCreate builds
 * the loader through LocationTracker, and onStartCommand starts it once. On Android 8.0 and newer,
 * onStartCommand also promotes the service to the foreground with the keep-alive notification.
 * onDestroy stops the loader and drops foreground state. Returning START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.meituan.android.grocery.gms.business.location.mylocation;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.grocery.logistics.base.log.AppLogger;

public class LocationService extends Service {
    private static final String TAG = "LocationService";
    /**
     * Bound clients get this binder and reach the service instance through the package-private
     * getService.
     */
    private final IBinder mBinder = new LocationBinder();
    private Loader<MtLocation> mLoader;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info(TAG, "onCreate");
        // Building the loader here rather than in onStartCommand means repeated start commands
        // reuse one loader; its interval is fixed at this moment.
        mLoader =
                LocationTracker.getInstance().startLocationTimer(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(TAG, "onStartCommand");
        // A null intent comes from a sticky restart. The loader built in onCreate is then started
        // the same way as on a normal start.
        if (intent == null) {
            AppLogger.info(TAG, "onStartCommand with null intent");
        }
        // A second start command while the loader runs returns early, so startLoading and
        // startForeground happen once per service instance.
        if (mLoader.isStarted()) {
            return START_STICKY;
        }
        mLoader.startLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification foregroundNotification = KeepAliveNotification.createKeepAliveNotification();
            if (foregroundNotification != null) {
                // startForeground needs a non-zero id. stopForeground(true) in onDestroy later
                // removes this notification.
                startForeground(-37201, foregroundNotification);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoader.isStarted()) {
            mLoader.stopLoading();
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        AppLogger.info(TAG, ">>>> onDestroy <<<<<");
    }

    public class LocationBinder extends Binder {
        LocationService getService() {
            return LocationService.this;
        }
    }
}

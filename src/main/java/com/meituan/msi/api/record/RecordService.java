package com.meituan.msi.api.record;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps the recording notification shown while the app records; ACTION_STOP_NOTIFICATION
 * takes the notification down and ends the service.
 */
public class RecordService extends Service {
    public static final String ACTION_STOP_NOTIFICATION = "ACTION_STOP_NOTIFICATION";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP_NOTIFICATION.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

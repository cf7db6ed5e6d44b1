/*
 * Creates one shared sync adapter per process on first create and returns its binder to the sync
 * framework on bind.
 */
package com.sankuai.meituan.keepalive.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands AccountSyncAdapter to the Android sync framework (android.content.SyncAdapter).
 */
public class AccountSyncService extends Service {

    private static AccountSyncAdapter adapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The class lock keeps one adapter per process; onBind needs it, and Android runs onCreate
        // first.
        synchronized (AccountSyncService.class) {
            if (adapter == null) {
                adapter = new AccountSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}

// Stand-in for the OneId device-id SDK (outside code). There is no OneId server: the id is made once
// on this device (a random UUID without dashes), kept in the SharedPreferences file "oneid_local",
// and handed to every caller.
package com.meituan.android.common.unionid.oneid;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;

import java.util.UUID;

public class OneIdHandler {
    private static volatile OneIdHandler instance;
    private final SharedPreferences prefs;

    private OneIdHandler(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("oneid_local", Context.MODE_PRIVATE);
    }

    public static OneIdHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) {
                    instance = new OneIdHandler(context);
                }
            }
        }
        return instance;
    }

    /** Makes the local id when the device has none yet. */
    public synchronized void init() {
        if (prefs.getString("local_one_id", null) == null) {
            prefs.edit().putString("local_one_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id made on this device, or "" before init. */
    public synchronized String getLocalOneId() {
        return prefs.getString("local_one_id", "");
    }

    public void getOneId(IOneIdCallback callback) {
        init();
        if (callback != null) {
            callback.call(getLocalOneId());
        }
    }
}

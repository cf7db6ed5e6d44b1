// Stand-in for the device UUID SDK (outside code). There is no UUID server: the UUID is made once on
// this device (a random UUID without dashes) and kept in the SharedPreferences file "uuid_local".
package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GetUUID {
    private static final GetUUID INSTANCE = new GetUUID();

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("uuid_local", Context.MODE_PRIVATE);
    }

    /** The device's UUID, made and kept on the first call. */
    public synchronized String getUUID(Context context) {
        String uuid = loadUUIDFromSelfCache(context);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /** The kept UUID, or "" before the first getUUID. */
    public String loadUUIDFromSelfCache(Context context) {
        return prefs(context).getString("uuid", "");
    }
}

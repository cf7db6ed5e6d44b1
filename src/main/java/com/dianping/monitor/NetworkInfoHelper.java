package com.dianping.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's current network for monitor reports.
 */
public class NetworkInfoHelper {
    private final Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private NetworkInfo active(Context ctx) {
        Context c = ctx != null ? ctx : context;
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected(Context ctx) {
        NetworkInfo info = active(ctx);
        return info != null && info.isConnected();
    }

    /** The active network's type name ("WIFI", "MOBILE" ...), or "none". */
    public String getNetworkInfo() {
        NetworkInfo info = active(null);
        return info == null ? "none" : info.getTypeName();
    }
}

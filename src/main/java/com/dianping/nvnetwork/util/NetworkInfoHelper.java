/*
 * Reads the active network from the platform connectivity service into a NetworkState value. With
 * no global context, no service or no active network, the defaults stay: type -1, subType 0 and
 * available false.
 */
package com.dianping.nvnetwork.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.nvnetwork.NVGlobal;

/**
 * The active network as the connectivity service reports it.
 */
public class NetworkInfoHelper {

    public static class NetworkState {
        /** ConnectivityManager type, -1 when there is none */
        public int type = -1;
        public int subType;
        public boolean available;
    }

    public static NetworkState getNetworkState() {
        NetworkState state = new NetworkState();
        Context context = NVGlobal.context();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            state.type = info.getType();
            state.subType = info.getSubtype();
            // True only when the network is connected, not merely present.
            state.available = info.isConnected();
        }
        return state;
    }
}

package com.dianping.nvtunnelkit.utils;

import android.net.ConnectivityManager;

import com.dianping.nvnetwork.util.NetworkInfoHelper;

/**
 * Stand-in for the tunnel kit's network helper: the kind of the active network, 1 for Wi-Fi, 2 for a
 * mobile network, 0 for none or another kind.
 */
public class NetworkUtils {
    public static int getNetworkType() {
        NetworkInfoHelper.NetworkState state = NetworkInfoHelper.getNetworkState();
        if (!state.available) {
            return 0;
        }
        if (state.type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return state.type == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    public static boolean isConnected() {
        return NetworkInfoHelper.getNetworkState().available;
    }
}

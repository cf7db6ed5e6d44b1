// Stand-in for the IM SDK's base utilities (outside code): the active network's type and this device's address.
package com.sankuai.xm.base.util.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {
    /** The active network's type (ConnectivityManager), -1 when there is none. */
    public static int getNetworkType() {
        android.content.Context context = com.meituan.android.singleton.h.a();
        if (context == null) {
            return -1;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** The first non-loopback IPv4 address, "" when there is none. */
    public static String getClientIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}

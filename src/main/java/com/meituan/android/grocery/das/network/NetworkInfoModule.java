/*
 * React Native module exposing three promise-based calls: Wi-Fi/DHCP details with the network
 * type, a reachability probe for a host, and a same-subnet check for two addresses. getNetInfo
 * reads the system services on the UI thread and fills in a missing DHCP netmask by scanning
 * network interfaces. isReachable runs on a cached thread pool, tries the system ping command
 * first and falls back to InetAddress.isReachable only when that path throws. IpUtils does every
 * address conversion, so the int byte orders it uses decide the text sent to JavaScript.
 */
package com.meituan.android.grocery.das.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sankuai.android.jarvis.Jarvis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NetworkInfoModule extends ReactContextBaseJavaModule {

    public static final String TAG = "NetworkInfoModule";

    /**
     * Used only by isReachable, so blocking ping processes stay off the bridge and UI threads.
     */
    private final ExecutorService executorService = Jarvis.newCachedThreadPool("network-info-pool");

    public NetworkInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getNetInfo(final Promise promise) {
        // Requires a current activity, since the work is posted to its UI thread.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(new IllegalStateException("currentActivity 为空"));
            return;
        }

        final Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            promise.reject(new IllegalStateException("applicationContext 为空"));
            return;
        }

        // Wi-Fi and DHCP maps are added only while Wi-Fi is enabled; wifiState and networkType are
        // always present. Any exception, including a null WifiManager, rejects the promise.
        Runnable action = () -> {
            try {
                WritableMap map = new WritableNativeMap();

                WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    if (dhcpInfo != null) {
                        WritableMap dhcpInfoMap = dhcpInfoToMap(dhcpInfo);
                        if (dhcpInfo.netmask == 0 && dhcpInfo.ipAddress != 0) {
                            String netmask = getMaskForIpAddress(IpUtils.intToIp(dhcpInfo.ipAddress));
                            if (netmask != null) {
                                dhcpInfoMap.putString("netmask", netmask);
                            }
                        }
                        map.putMap("dhcpInfo", dhcpInfoMap);
                    }

                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        map.putMap("wifiInfo", wifiInfoToMap(wifiInfo));
                    }
                }
                // Raw WifiManager state constant, sent as an int.
                map.putInt("wifiState", wifiManager.getWifiState());
                map.putString("networkType", getNetworkType(applicationContext));
                promise.resolve(map);
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(e);
            }
        };
        activity.runOnUiThread(action);
    }

    @ReactMethod
    public void isReachable(String host, int timeoutSeconds, final Promise promise) {
        if (host == null) {
            promise.reject(new IllegalStateException("host参数不能为空"));
            return;
        }

        // Non-positive timeouts become 2 seconds.
        int timeoutInSeconds = timeoutSeconds > 0 ? timeoutSeconds : 2;

        executorService.execute(() -> {
            try {
                long startTime = System.currentTimeMillis();
                // One echo with a -w deadline in seconds; if the ping binary cannot be started,
                // exec throws and control drops to the fallback below.
                Process pingProcess = Runtime.getRuntime().exec(
                        new String[]{"ping", "-c", "1", "-w", String.valueOf(timeoutInSeconds), host});
                String packetLoss = null;
                String time = null;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("packet loss")) {
                            // Keeps the number without the percent sign, so "0% packet loss"
                            // stores "0", and "time=12.3 ms" below stores "12.3".
                            packetLoss = IpUtils.matchGroup(line, "(\\d+(\\.\\d+)?)% packet loss");
                        } else if (line.contains("time=")) {
                            time = IpUtils.matchGroup(line, "time=(\\d+(\\.\\d+)?) ms");
                        }
                        Log.d(TAG, "isReachable ping:" + line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                boolean isReachable;
                try {
                    // Exit code 0 means a reply came back; destroy runs even if waitFor is
                    // interrupted, and that interruption leads to the fallback.
                    isReachable = pingProcess.waitFor() == 0;
                } finally {
                    pingProcess.destroy();
                }
                long costTime = System.currentTimeMillis() - startTime;

                Log.d(TAG, "isReachable ping:" + host + " result:" + isReachable + " " + costTime);
                WritableMap map = new WritableNativeMap();
                map.putString("type", "ping");
                map.putBoolean("reachable", isReachable);
                if (packetLoss != null) {
                    map.putString("packetLoss", packetLoss);
                }
                // Prefers the round trip time from ping output, otherwise the elapsed milliseconds
                // of the whole command.
                if (time != null) {
                    map.putString("time", time);
                } else {
                    map.putString("time", String.valueOf(costTime));
                }
                promise.resolve(map);
                // Skips the fallback, which runs only after an exception in the ping path.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fallback
            try {
                long startTime = System.currentTimeMillis();
                InetAddress inetAddress = InetAddress.getByName(host);
                // Seconds become milliseconds here: the default 2 gives 2000. Type "reachable"
                // tells the caller this path answered.
                boolean isReachable = inetAddress.isReachable(timeoutInSeconds * 1000);
                long costTime = System.currentTimeMillis() - startTime;

                Log.d(TAG, "isReachable ping:" + host + " result:" + isReachable + " " + costTime);
                WritableMap map = new WritableNativeMap();
                map.putString("type", "reachable");
                map.putBoolean("reachable", isReachable);
                map.putString("time", String.valueOf(costTime));
                promise.resolve(map);
            } catch (Exception e2) {
                e2.printStackTrace();
                // The promise is rejected only when this fallback also throws, for example when
                // the host name cannot be resolved.
                promise.reject(e2);
            }
        });
    }

    @ReactMethod
    public void isSameSubnet(String ip1, String ip2, String subnetMask, Promise promise) {
        int ipInt1, ipInt2, maskInt;
        try {
            ipInt1 = IpUtils.ipToInt(ip1);
            ipInt2 = IpUtils.ipToInt(ip2);
            maskInt = IpUtils.ipToInt(subnetMask);
            if (maskInt == 0) {
                promise.reject("-1", "子网掩码无效");
                return;
            }
            promise.resolve((ipInt1 & maskInt) == (ipInt2 & maskInt));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Scans up, non-loopback, non-virtual interfaces for an IPv4 address whose text equals the
     * given one and turns its prefix length into a netmask; returns null when nothing matches or
     * enumeration fails.
     */
    private static String getMaskForIpAddress(String localIpAddress) {
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual()) {
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress address = interfaceAddress.getAddress();
                        if (address instanceof Inet4Address && localIpAddress.equals(address.getHostAddress())) {
                            short prefix = interfaceAddress.getNetworkPrefixLength();
                            return IpUtils.prefixToNetmask(prefix);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "unknown" with no service, no connected active network or on error; mobile shows
     * subtype and extra info, with Java printing a null extra as "null", e.g. "mobile(LTE,null)".
     */
    private String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return "unknown";
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return "unknown";
            }

            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile(" + networkInfo.getSubtypeName() + "," + networkInfo.getExtraInfo() + ")";
                default:
                    return networkInfo.getTypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    @NonNull
    private static WritableMap wifiInfoToMap(WifiInfo wifiInfo) {
        WritableMap wifiInfoMap = new WritableNativeMap();
        wifiInfoMap.putString("SSID", wifiInfo.getSSID());
        wifiInfoMap.putString("BSSID", wifiInfo.getBSSID());
        wifiInfoMap.putString("supplicantState", wifiInfo.getSupplicantState().name());
        wifiInfoMap.putInt("rssi", wifiInfo.getRssi());
        wifiInfoMap.putInt("linkSpeed", wifiInfo.getLinkSpeed());
        wifiInfoMap.putInt("frequency", wifiInfo.getFrequency());
        wifiInfoMap.putInt("netId", wifiInfo.getNetworkId());
        wifiInfoMap.putBoolean("hiddenSSID", wifiInfo.getHiddenSSID());
        wifiInfoMap.putString("ipAddress", IpUtils.intToIp(wifiInfo.getIpAddress()));
        // These getters exist only from API level 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wifiInfoMap.putInt("txLinkSpeedMbps", wifiInfo.getTxLinkSpeedMbps());
            wifiInfoMap.putInt("rxLinkSpeedMbps", wifiInfo.getRxLinkSpeedMbps());
            wifiInfoMap.putString("passpointFqdn", wifiInfo.getPasspointFqdn());
        }
        // Platform toString text, passed on as is.
        wifiInfoMap.putString("desc", wifiInfo.toString());
        return wifiInfoMap;
    }

    @NonNull
    private static WritableMap dhcpInfoToMap(DhcpInfo dhcpInfo) {
        WritableMap dhcpInfoMap = new WritableNativeMap();
        // Every address int goes through IpUtils.intToIp, so byte order matches the Wi-Fi
        // ipAddress field; the lease is passed unconverted.
        dhcpInfoMap.putString("gateway", IpUtils.intToIp(dhcpInfo.gateway));
        dhcpInfoMap.putString("ipAddress", IpUtils.intToIp(dhcpInfo.ipAddress));
        dhcpInfoMap.putString("netmask", IpUtils.intToIp(dhcpInfo.netmask));
        dhcpInfoMap.putString("dns1", IpUtils.intToIp(dhcpInfo.dns1));
        dhcpInfoMap.putString("dns2", IpUtils.intToIp(dhcpInfo.dns2));
        dhcpInfoMap.putString("dhcpServer", IpUtils.intToIp(dhcpInfo.serverAddress));
        dhcpInfoMap.putInt("lease", dhcpInfo.leaseDuration);

        dhcpInfoMap.putString("desc", dhcpInfo.toString());
        return dhcpInfoMap;
    }


    @Override
    public String getName() {
        // JavaScript reaches this module under the name "NetworkInfoModule".
        return TAG;
    }
}

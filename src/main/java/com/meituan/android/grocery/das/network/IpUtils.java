/*
 * Converts IPv4 addresses between dotted text, ints and prefix lengths, and pulls regex groups out
 * of text. intToIp reads the int lowest byte first, while ipToInt builds it highest byte first, so
 * the two do not reverse each other.
 */
package com.meituan.android.grocery.das.network;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpUtils {

    public static String intToIp(int ipAddress) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (ipAddress & 0xFF);
        bytes[1] = (byte) ((ipAddress >> 8) & 0xFF);
        bytes[2] = (byte) ((ipAddress >> 16) & 0xFF);
        bytes[3] = (byte) ((ipAddress >> 24) & 0xFF);
        try {
            InetAddress inetAddress = InetAddress.getByAddress(bytes);
            return inetAddress.getHostAddress();
        } catch (Exception ignore) {
            // Ignored
        }
        return "";
    }

    public static int ipToInt(String ipAddress) {
        String[] parts = ipAddress.split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("无效的IP地址: " + ipAddress);
        }

        int result = 0;
        for (int i = 0; i < 4; i++) {
            int part = Integer.parseInt(parts[i]);
            if (part < 0 || part > 255) {
                throw new IllegalArgumentException("无效的IP地址: " + ipAddress);
            }
            result |= part << ((3 - i) * 8);
        }
        return result;
    }

    public static String prefixToNetmask(int prefix) {
        int[] mask = new int[4];
        int bits = 0xFFFFFFFF << (32 - prefix);
        mask[0] = (bits >> 24) & 0xFF;
        mask[1] = (bits >> 16) & 0xFF;
        mask[2] = (bits >> 8) & 0xFF;
        mask[3] = bits & 0xFF;
        return mask[0] + "." + mask[1] + "." + mask[2] + "." + mask[3];
    }

    /**
     * Returns group 1 of the first match anywhere in the input, or null when nothing matches; the
     * regex needs at least one group.
     */
    public static String matchGroup(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}

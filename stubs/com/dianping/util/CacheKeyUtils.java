// Stand-in for the dianping utility library's cache-key helper (outside code): the key of a string is its MD5 in hex.
package com.dianping.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CacheKeyUtils {
    public static String getKey(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(source).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(source).hashCode());
        }
    }
}

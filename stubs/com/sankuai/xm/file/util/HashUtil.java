// Stand-in for the IM SDK's file module (outside code): a hex digest of a string.
package com.sankuai.xm.file.util;

import java.security.MessageDigest;

public class HashUtil {
    public static String hash(String algorithm, String text, String charset) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(charset))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

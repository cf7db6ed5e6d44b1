/*
 * Computes MD5 digests of a file, a byte array or a string and renders each as 32 lowercase hex
 * characters. The file and byte-array methods share bytesToHex, and on any exception they log it
 * and return an empty string. The string method uses its own lookup-table encoder and returns its
 * input unchanged on failure.
 */
package com.meituan.grocery.logistics.monitor.utils;

import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Md5工具类
 **/
public final class Md5Utils {
    private static final String TAG = "MD5Utils";

    public static final String THROWABLE_TAG = "throwable";

    private Md5Utils() {

    }

    /**
     * 计算MD5
     *
     * @param filePath file path
     * @return MD5 String
     */
    public static String calcFileMd5(String filePath) {

        // The file is read in 2048-byte chunks, so the whole file never sits in memory;
        // try-with-resources closes the stream on both the success and the exception path.
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte buffer[] = new byte[2048];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                md.update(buffer, 0, length);
            }
            byte[] b = md.digest();

            return bytesToHex(b);
        } catch (Exception e) {
            AppLogger.error(THROWABLE_TAG, "calcFileMd5 exception", e);
            return "";
        }
    }

    /**
     * 计算MD5
     *
     * @param bytes byte array
     * @return MD5 String
     */
    public static String calcBytesMd5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] b = md.digest();

            return bytesToHex(b);
        } catch (Exception e) {
            AppLogger.error(THROWABLE_TAG, "calcBytesMD5 exception", e);
            return "";
        }
    }

    private static String bytesToHex(byte[] data) {
        String hash = "";
        String stmp;
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 forces exactly three hex digits, and substring(1) drops the leading 1,
            // which keeps the zero padding: byte 0x0A gives 266, then "10a", then "0a".
            stmp = java.lang.Integer.toString((data[i] & 0xFF) + 0x100, 16).substring(1);
            hash += stmp;
        }
        return hash.toLowerCase();
    }

    public static String stringToMd5(String plainText) {
        // 定义一个字节数组
        byte[] secretBytes;

        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            // 生成一个MD5计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串计算摘要
            md.update(plainText.getBytes());
            // 获得摘要后的数据
            secretBytes = md.digest();
            //转换为16进制的字符串
            char str[] = new char[16 * 2];
            int k = 0;
            for (byte byte0 : secretBytes) {
                // The >>> binds tighter than &, so the widened byte is shifted and then masked:
                // byte 0xAB widens to 0xFFFFFFAB, >>> 4 and the 0xf mask give 0xA, and the low
                // nibble then gives 0xB, writing "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换为16进制， >>>为逻辑右移
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换为 16进制
            }
            return new String(str);
        } catch (Exception e) {
            AppLogger.error(TAG, "string to MD5 error", e);
        }
        // Reached only after an exception; a null plainText throws on getBytes, lands here and is
        // returned as null.
        return plainText;
    }

}

/*
 * Computes an HMAC-SHA1 signature of a message under a string key, encoding both as UTF-8 and
 * returning the raw 20-byte MAC. Algorithm and key errors propagate to the caller as exceptions.
 */
package com.meituan.android.mss.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Utils {
    private static final String ALGORITHM = "HmacSHA1";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 签名消息
     */
    public static byte[] hmacSha1(String message, String secrectKey) throws Exception {
        byte[] secrectBytes = secrectKey.getBytes(CHARSET_NAME);

        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(ALGORITHM);

        // 用给定密钥初始化 Mac 对象
        SecretKeySpec secretKeySpec = new SecretKeySpec(secrectBytes, ALGORITHM);
        mac.init(secretKeySpec);

        // 完成 Mac 操作
        byte[] temp = message.getBytes(CHARSET_NAME);
        return mac.doFinal(temp);
    }
}

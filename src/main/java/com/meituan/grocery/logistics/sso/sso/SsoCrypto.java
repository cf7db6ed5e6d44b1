/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text without line
 * breaks, and decrypt reverses that; any failure, including a null argument, yields null instead
 * of an exception.
 */
package com.meituan.grocery.logistics.sso.sso;

import android.support.annotation.RestrictTo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: 加密管理类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SsoCrypto {
    public static String encrypt(String content, String key) {
        if(content != null && key != null) {
            byte[] result = null;
            try{
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The key's UTF-8 bytes serve as both the AES key and the IV, so the key must
                // encode to exactly 16 bytes; any other length makes init throw and the method
                // return null.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(key.getBytes("utf-8"));
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), ivParameterSpec);
                result = cipher.doFinal(content.getBytes("utf-8"));
            }catch (Exception e) {
                return null;
            }
            return android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP);
        }
        return null;
    }

    public static String decrypt(String encryptedString, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(key.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), ivParameterSpec);
            // Input must be Base64 without wrapping, as produced by encrypt with the same key.
            byte[] result = cipher.doFinal(android.util.Base64.decode(encryptedString, android.util.Base64.NO_WRAP));
            return new String(result,"utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}

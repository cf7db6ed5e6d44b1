/*
 * Checks bucket names, object keys and URLs against naming rules before a request is built.
 */
package com.meituan.android.mss.utils;

import java.util.regex.Pattern;

public class ValidateUtils {
    /**
     * 验证Bucket命名是否符合规范
     */
    public static boolean isValidBucketName(String bucketName) {
        // Accepts 3 to 63 lowercase letters, digits and hyphens that start and end with a letter
        // or digit: "my-bucket" passes, while "ab" and "-abc" fail.
        return Pattern.matches("^[0-9a-z][0-9a-z-]{1,61}[0-9a-z]$", bucketName);
    }

    /**
     * 验证Object命名是否符合规范
     */
    public static boolean isValidObjectKey(String key) {
        // A null key throws NullPointerException rather than returning false.
        return key.length() >= 1 && key.length() <= 1023 &&
                !key.contains("#") &&
                !key.contains("&") &&
                !key.contains("?") &&
                !key.contains("^") &&
                !key.contains("|") &&
                !key.contains("\\") &&
                !key.contains("*") &&
                !key.contains(" ") &&
                !key.startsWith("/");
    }

    public static boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        // Lower-casing first makes the scheme check case-insensitive.
        return url.startsWith("http://") || url.startsWith("https://");
    }
}

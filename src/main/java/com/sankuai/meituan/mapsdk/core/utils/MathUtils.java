/*
 * Static float helpers for offsetting, clamping and angle normalization, plus an MD5 hex digest
 * and a mapping from a normalized point to one of nine grid regions; the private constructor
 * throws, so the class cannot be instantiated.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import java.security.MessageDigest;

public final class MathUtils {

    private MathUtils() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    /**
     * 取绝对值后加1000
     * @param v
     * @return
     */
    public static float toPositiveOffset(float v) {
        // Non-positive values are made non-negative first, so both -5 and 5 give 1005.
        if (v <= 0f) {
            v = Math.abs(v);
        }
        return v + 1000;
    }

    /**
     * 取区间数值
     * @param v
     * @param min
     * @param max
     * @return
     */
    public static float clamp(float v, float min, float max) {
        // If min exceeds max, min is returned.
        return Math.max(min, Math.min(max, v));
    }

    /**
     * MD5摘要
     * @param bytes
     * @return
     */
    public static String md5Hex(byte[] bytes) {
        final char[] hexChars = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            int j = 0;
            char[] str = new char[digest.length * 2];
            // Each byte is sign-extended to int before the shift, so masking with 0xf keeps only
            // its high nibble: byte 0xAB yields 'a' then 'b', and a 16-byte digest gives 32
            // characters.
            for (byte d : digest) {
                str[j++] = hexChars[(d >>> 4) & 0xf];
                str[j++] = hexChars[d & 0xf];
            }
            return new String(str);

        } catch (Exception e) {
            return "null";
        }
    }


    public static int getDirectionIndex(float x, float y){
        // Rows are tested top to bottom and columns left to right against bounds 0.25, 0.75 and
        // 1.0, so (0.5, 0.1) gives 3, and anything beyond 1 on either axis falls through to 8.
        if((x-0)<=(0.25f)&&(y-0)<=(0.25f)){//左上
            return 5;
        }
        if((x-0)<=(0.75f)&&(y-0)<=(0.25f)){//上
            return 3;
        }
        if((x-0)<=(1.0f)&&(y-0)<=(0.25f)){//右上
            return 6;
        }
        if((x-0)<=(0.25f)&&(y-0)<=(0.75f)){//左
            return 1;
        }
        if((x-0)<=(0.75f)&&(y-0)<=(0.75f)){//中
            return 0;
        }
        if((x-0)<=(1.0f)&&(y-0)<=(0.75f)){//右
            return 2;
        }
        if((x-0)<=(0.25f)&&(y-0)<=(1.0f)){//左下
            return 7;
        }
        if((x-0)<=(0.75f)&&(y-0)<=(1.0f)){//下
            return 4;
        }
        return 8;//右下
    }


    /**
     * NaN fails both tests and is returned unchanged; clampUnit below behaves identically.
     */
    public static float clampNormalized(float x) {
        if (x < 0) {
            x = 0;
        }
        if (x >= 1) {
            x = 1;
        }

        return x;
    }
    /**
     * Negative inputs are raised by 360 until non-negative, then the remainder wraps larger ones:
     * -30 gives 330 and 725 gives 5.
     */
    public static float normalizeAngle(float bearing){
        while (bearing < 0.0f) {
            bearing += 360.0f;
        }
        return bearing % 360.0f;
    }

    public static float clampUnit(float q) {
        if (q < 0) {
            q = 0;
        }
        if (q >= 1) {
            q = 1;
        }

        return q;

    }
}

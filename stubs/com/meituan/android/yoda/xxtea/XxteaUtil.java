// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): XXTEA over the UTF-8 text,
// keyed by the first 16 bytes of the key's UTF-8 (zero-padded), Base64 outside; the verification server
// encrypts the face prompt's secret fields with the request code this way.
package com.meituan.android.yoda.xxtea;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class XxteaUtil {
    private static final int DELTA = 0x9E3779B9;

    /** The plain text, or null when {@code data} is not Base64 of a text encrypted with {@code key}. */
    public static String decrypt(String data, String key) {
        try {
            byte[] raw = Base64.decode(data, Base64.NO_WRAP);
            if (raw.length < 8 || raw.length % 4 != 0) {
                return null;
            }
            int[] v = toInts(raw);
            decrypt(v, keyOf(key));
            int n = v[v.length - 1];
            byte[] bytes = toBytes(v);
            if (n < 0 || n > bytes.length - 4) {
                return null;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encrypt(String text, String key) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 3) / 4 * 4 + 4);
        int[] v = toInts(padded);
        v[v.length - 1] = plain.length;
        encrypt(v, keyOf(key));
        return Base64.encodeToString(toBytes(v), Base64.NO_WRAP);
    }

    private static int[] keyOf(String key) {
        return toInts(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16));
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static void encrypt(int[] v, int[] k) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
        }
    }

    private static void decrypt(int[] v, int[] k) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = rounds * DELTA;
        int y = v[0];
        while (rounds-- > 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                int z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
    }

    private static int[] toInts(byte[] b) {
        int[] v = new int[b.length / 4];
        for (int i = 0; i < v.length; i++) {
            v[i] = (b[4 * i] & 0xff) | (b[4 * i + 1] & 0xff) << 8 | (b[4 * i + 2] & 0xff) << 16 | (b[4 * i + 3] & 0xff) << 24;
        }
        return v;
    }

    private static byte[] toBytes(int[] v) {
        byte[] b = new byte[v.length * 4];
        for (int i = 0; i < v.length; i++) {
            b[4 * i] = (byte) v[i];
            b[4 * i + 1] = (byte) (v[i] >>> 8);
            b[4 * i + 2] = (byte) (v[i] >>> 16);
            b[4 * i + 3] = (byte) (v[i] >>> 24);
        }
        return b;
    }
}

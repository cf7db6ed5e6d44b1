package com.meituan.android.grocery.das.server;

import android.util.Base64;

/**
 * Base64 text of the bytes the web page sends and receives (no line breaks).
 */
final class Base64Util {
    private Base64Util() {
    }

    static String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    static String encode(byte[] data, int offset, int length) {
        return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

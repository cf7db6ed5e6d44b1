/*
 * Copies values of any type into an Android Bundle under a key, picking the typed put method from
 * the value's runtime class. Anything else falls back to a Gson JSON string. isBundleSupportedType
 * reports a narrower set than putValueIntoBundle can store directly, and joinKeys builds compound
 * keys.
 */
package com.meituan.grocery.logistics.mrn.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BundleUtils {

    public static final String INIT_MARKER = "INIT";

    /**
     * True only for Integer, String, Short, Long, Float, Double and Boolean. Byte, Character,
     * arrays, lists and Parcelables return false even though putValueIntoBundle stores them
     * natively.
     */
    public static boolean isBundleSupportedType(Object value) {
        return (value instanceof Integer)
                || (value instanceof String)
                || (value instanceof Short)
                || (value instanceof Long)
                || (value instanceof Float)
                || (value instanceof Double)
                || (value instanceof Boolean);
    }

    public static void putValueIntoBundle(String key, Object value, Bundle bundle) {
        // A null bundle makes the whole call a no-op.
        if (null == bundle) {
            return;
        }
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value.getClass().isArray()) {
            // Only primitive arrays and String, CharSequence and Parcelable arrays are stored
            // natively; any other array, such as Integer[], becomes JSON. String[] matches before
            // CharSequence[].
            if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, (short[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof boolean[]) {
                bundle.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            } else if (value instanceof CharSequence[]) {
                bundle.putCharSequenceArray(key, (CharSequence[]) value);
            } else if (value instanceof Parcelable[]) {
                bundle.putParcelableArray(key, (Parcelable[]) value);
            } else {
                try {
                    bundle.putString(key, new Gson().toJson(value));
                } catch (Exception e) {
                    Logan.w("parse Array" + e.getMessage(), 3);
                }
            }
        } else if (value instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) value;
            // The list type is judged from element 0 alone, so a list whose first item is an
            // Integer goes to putIntegerArrayList whatever the later items are.
            if (!arrayList.isEmpty()) {
                Object arrayValue = arrayList.get(0);
                if (arrayValue instanceof Integer) {
                    bundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
                } else if (arrayValue instanceof String) {
                    bundle.putStringArrayList(key, (ArrayList<String>) value);
                } else if (arrayValue instanceof CharSequence) {
                    bundle.putCharSequenceArrayList(key, (ArrayList<CharSequence>) value);
                } else if (arrayValue instanceof Parcelable) {
                    bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) value);
                } else {
                    try {
                        bundle.putString(key, new Gson().toJson(value));
                    } catch (Exception e) {
                        Logan.w("parse ArrayList" + e.getMessage(), 3);
                    }
                }
            } else {
                // An empty list has no element to judge by, so it is stored as an empty string;
                // readers must expect a String under this key.
                bundle.putString(key, "");
            }
        } else {
            // Everything else, such as maps or plain objects, is stored as its Gson JSON string.
            try {
                bundle.putString(key, new Gson().toJson(value));
            } catch (Exception e) {
                Logan.w("parse default" + e.getMessage(), 3);
            }
        }
    }

    /**
     * Joins with an underscore, so ("order", "id") gives "order_id". A null part is rendered as
     * "null" by string concatenation.
     */
    public static String joinKeys(String first, String second) {
        return first + "_" + second;
    }
}

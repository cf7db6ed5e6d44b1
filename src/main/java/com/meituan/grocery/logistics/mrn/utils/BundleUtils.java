package com.meituan.grocery.logistics.mrn.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BundleUtils {

    public static final String INIT_MARKER = "INIT";

    /**
     * Accepts only boxed scalars and String; Byte, Character, arrays and Parcelables, which
     * putValueIntoBundle also stores natively, return false.
     */
    public static boolean isBundleSupportedType(Object paramValue) {
        return (paramValue instanceof Integer)
                || (paramValue instanceof String)
                || (paramValue instanceof Short)
                || (paramValue instanceof Long)
                || (paramValue instanceof Float)
                || (paramValue instanceof Double)
                || (paramValue instanceof Boolean);
    }

    /**
     * Stores the value under its most specific Bundle type and falls back to a Gson JSON string. A
     * null bundle is ignored; a null value reaches getClass() and throws NullPointerException.
     */
    public static void putValueIntoBundle(String paramKey, Object paramValue, Bundle paramBundle) {
        if (null == paramBundle) {
            return;
        }
        if (paramValue instanceof Integer) {
            paramBundle.putInt(paramKey, (Integer) paramValue);
        } else if (paramValue instanceof String) {
            paramBundle.putString(paramKey, (String) paramValue);
        } else if (paramValue instanceof Short) {
            paramBundle.putShort(paramKey, (Short) paramValue);
        } else if (paramValue instanceof Long) {
            paramBundle.putLong(paramKey, (Long) paramValue);
        } else if (paramValue instanceof Float) {
            paramBundle.putFloat(paramKey, (Float) paramValue);
        } else if (paramValue instanceof Double) {
            paramBundle.putDouble(paramKey, (Double) paramValue);
        } else if (paramValue instanceof Boolean) {
            paramBundle.putBoolean(paramKey, (Boolean) paramValue);
        } else if (paramValue instanceof Byte) {
            paramBundle.putByte(paramKey, (Byte) paramValue);
        } else if (paramValue instanceof Character) {
            paramBundle.putChar(paramKey, (Character) paramValue);
        } else if (paramValue instanceof CharSequence) {
            paramBundle.putCharSequence(paramKey, (CharSequence) paramValue);
        } else if (paramValue instanceof Parcelable) {
            paramBundle.putParcelable(paramKey, (Parcelable) paramValue);
        } else if (paramValue.getClass().isArray()) {
            if (paramValue instanceof int[]) {
                paramBundle.putIntArray(paramKey, (int[]) paramValue);
            } else if (paramValue instanceof String[]) {
                paramBundle.putStringArray(paramKey, (String[]) paramValue);
            } else if (paramValue instanceof short[]) {
                paramBundle.putShortArray(paramKey, (short[]) paramValue);
            } else if (paramValue instanceof long[]) {
                paramBundle.putLongArray(paramKey, (long[]) paramValue);
            } else if (paramValue instanceof float[]) {
                paramBundle.putFloatArray(paramKey, (float[]) paramValue);
            } else if (paramValue instanceof double[]) {
                paramBundle.putDoubleArray(paramKey, (double[]) paramValue);
            } else if (paramValue instanceof boolean[]) {
                paramBundle.putBooleanArray(paramKey, (boolean[]) paramValue);
            } else if (paramValue instanceof byte[]) {
                paramBundle.putByteArray(paramKey, (byte[]) paramValue);
            } else if (paramValue instanceof char[]) {
                paramBundle.putCharArray(paramKey, (char[]) paramValue);
            } else if (paramValue instanceof CharSequence[]) {
                paramBundle.putCharSequenceArray(paramKey, (CharSequence[]) paramValue);
            } else if (paramValue instanceof Parcelable[]) {
                paramBundle.putParcelableArray(paramKey, (Parcelable[]) paramValue);
            } else {
                try {
                    paramBundle.putString(paramKey, new Gson().toJson(paramValue));
                } catch (Exception e) {
                    Logan.w("parse Array" + e.getMessage(), 3);
                }
            }
        } else if (paramValue instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) paramValue;
            if (!arrayList.isEmpty()) {
                // The element type is judged from the first element only; later elements are not
                // checked.
                Object arrayValue = arrayList.get(0);
                if (arrayValue instanceof Integer) {
                    paramBundle.putIntegerArrayList(paramKey, (ArrayList<Integer>) paramValue);
                } else if (arrayValue instanceof String) {
                    paramBundle.putStringArrayList(paramKey, (ArrayList<String>) paramValue);
                } else if (arrayValue instanceof CharSequence) {
                    paramBundle.putCharSequenceArrayList(paramKey, (ArrayList<CharSequence>) paramValue);
                } else if (arrayValue instanceof Parcelable) {
                    paramBundle.putParcelableArrayList(paramKey, (ArrayList<? extends Parcelable>) paramValue);
                } else {
                    try {
                        paramBundle.putString(paramKey, new Gson().toJson(paramValue));
                    } catch (Exception e) {
                        Logan.w("parse ArrayList" + e.getMessage(), 3);
                    }
                }
            } else {
                // An empty list is stored as an empty string, not an empty list, so readers must
                // expect a String for this key.
                paramBundle.putString(paramKey, "");
            }
        } else {
            // If Gson fails, the key is left unset and only a warning is logged.
            try {
                paramBundle.putString(paramKey, new Gson().toJson(paramValue));
            } catch (Exception e) {
                Logan.w("parse default" + e.getMessage(), 3);
            }
        }
    }

    public static String joinKeys(String paramKeys1, String paramKeys2) {
        // e.g. joinKeys("a", "b") returns "a_b"; a null argument becomes the text "null".
        return paramKeys1 + "_" + paramKeys2;
    }
}

package com.meituan.android.cipstorage;

/** Turns an object that a channel keeps under one key into its string and back. */
public interface Serializer {
    String serialize(Object value);

    Object deserialize2(String serial);
}

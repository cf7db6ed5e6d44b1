package com.meituan.android.cipstorage;

/** Turns a stored object into the string CIP keeps, and back. */
public interface StorageSerializer {
    Object deserialize(String s);

    String serialize(Object o);
}

package com.meituan.android.cipstorage;

/**
 * Storage config passed to every CIPStorageCenter call. {@link #e} is the default one that the
 * callers pass; each config keeps its values in its own part of a channel.
 */
public final class v {
    public static final v e = new v("");

    final String scope;

    private v(String scope) {
        this.scope = scope;
    }
}

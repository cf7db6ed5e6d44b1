package com.meituan.android.cipstorage;

/**
 * A misuse of the storage library, with its code (1: init without a context).
 */
public class CIPRuntimeException extends RuntimeException {
    public final short code;

    public CIPRuntimeException(short code) {
        super("CIPS error " + code);
        this.code = code;
    }
}

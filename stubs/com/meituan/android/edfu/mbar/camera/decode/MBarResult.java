package com.meituan.android.edfu.mbar.camera.decode;

/**
 * Stand-in for one code of the mbar decoder's multi-code result.
 */
public class MBarResult {
    public String text;
}

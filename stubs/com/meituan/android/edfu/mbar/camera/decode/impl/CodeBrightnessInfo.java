package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * Stand-in for the mbar decoder's brightness report of the code region.
 */
public class CodeBrightnessInfo extends DecodeInfo {
}

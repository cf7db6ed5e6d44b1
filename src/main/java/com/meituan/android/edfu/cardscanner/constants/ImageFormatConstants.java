/*
 * Byte tags for an image's encoding: raw 0, JPEG 1, PNG 2.
 */
package com.meituan.android.edfu.cardscanner.constants;

public class ImageFormatConstants {

    public static final byte FORMAT_RAW = 0;
    public static final byte FORMAT_JPEG = 1;
    public static final byte FORMAT_PNG = 2;
}

/*
 * Integer flag constants that ReportClient.postReport maps to a request content type.
 */
package com.meituan.mtshadow.report;

public final class ContentKind {


    public static final int TEXT = 0b1;

    public static final int JSON = 0b10;

    private static final int[] VALUES = new int[]{TEXT, JSON};
    protected ContentKind() {
    }

}

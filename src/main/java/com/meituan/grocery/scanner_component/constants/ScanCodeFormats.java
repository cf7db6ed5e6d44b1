/*
 * Holds the integer ids of barcode and 2D-code symbologies and maps each id to the name used as a
 * report tag. ScanReporter looks up a result's codeType in FORMAT_NAMES and uses the string "null"
 * for any id missing from it.
 */
package com.meituan.grocery.scanner_component.constants;

import java.util.HashMap;
import java.util.Map;

public class ScanCodeFormats {
    public static final int CODE_EAN8 = 8;
    public static final int CODE_UPCE = 9;
    public static final int CODE_ISBN10 = 10;
    public static final int CODE_UPCA = 12;
    public static final int CODE_EAN13 = 13;
    public static final int CODE_I25 = 25;
    public static final int CODE_CODABAR = 38;
    public static final int CODE_CODE39 = 39;
    public static final int CODE_PDF417 = 57;
    public static final int CODE_QRCODE = 64;
    public static final int CODE_CODE93 = 93;
    public static final int CODE_CODE128 = 128;

    /**
     * The ids 1 and 0 don't clash with any symbology id above, so all fourteen entries in
     * FORMAT_NAMES stay distinct.
     */
    public static final int CODE_OLD_BARCODE = 1;
    public static final int CODE_OLD_QRCODE = 0;

    /**
     * 码制id和码制前端名字映射
     */
    public static final Map<Integer, String> FORMAT_NAMES = new HashMap<Integer, String>() {
        {
            // Each entry is keyed by the id constant itself, so a lookup with 13 returns "EAN13",
            // and an unlisted id such as 11 returns null.
            put(ScanCodeFormats.CODE_OLD_QRCODE, "OLD_QRCODE");
            put(ScanCodeFormats.CODE_OLD_BARCODE, "OLD_BARCODE");
            put(ScanCodeFormats.CODE_CODE128, "CODE128");
            put(ScanCodeFormats.CODE_CODE93, "CODE93");
            put(ScanCodeFormats.CODE_QRCODE, "QRCODE");
            put(ScanCodeFormats.CODE_PDF417, "PDF417");
            put(ScanCodeFormats.CODE_CODE39, "CODE39");
            put(ScanCodeFormats.CODE_CODABAR, "CODABAR");
            put(ScanCodeFormats.CODE_I25, "I25");
            put(ScanCodeFormats.CODE_EAN13, "EAN13");
            put(ScanCodeFormats.CODE_UPCA, "UPCA");
            put(ScanCodeFormats.CODE_ISBN10, "ISBN10");
            put(ScanCodeFormats.CODE_UPCE, "UPCE");
            put(ScanCodeFormats.CODE_EAN8, "EAN8");
        }
    };
}

/*
 * Turns text into a barcode or QR code Bitmap. It builds encoding hints, encodes through
 * MultiFormatCodeWriter, and copies each set bit as an opaque black pixel. It returns null when
 * encoding fails with a WriterException.
 */
package com.meituan.grocery.logistics.mrn.modules.code;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.util.Hashtable;

public final class ZXingUtils {
    private static final String TAG = "ZXingUtils";

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ZXingUtils() {}

    public static Bitmap createCodeBitmap(String contents, BarcodeFormat format, int width, int height) {
        // QR codes are rendered in compact form by default.
        return createCodeBitmap(contents, format, width, height, true);
    }

    public static Bitmap createCodeBitmap(String contents, BarcodeFormat format, int width, int height,
            boolean compactQrCode) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The charset and margin hints go to every format; the error-correction level only to QR codes.
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            // Level H replaces both writers' default error-correction level for QR codes.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatCodeWriter(compactQrCode).encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            AppLogger.error(TAG, "create bar code error", e);
            // Only WriterException is caught here. An IllegalArgumentException from an unsupported
            // format, empty contents or negative size propagates to the caller.
            matrix = null;
        }
        if (matrix == null) {
            return null;
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // The array starts as zeros, which is fully transparent in ARGB_8888, so unset modules
        // come out transparent rather than white.
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {
                    // 黑色像素
                    pixels[y * matrixWidth + x] = 0xFF000000;
                }
            }
        }
        // The bitmap takes the matrix size, which can differ from the requested width and height,
        // for example when the compact writer trims padding.
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}

/*
 * Encodes a QR code with ZXing's Encoder and draws it into a BitMatrix. Each module becomes a
 * square block scaled by the largest whole-number factor that fits the requested size. The padding
 * that centring would leave is cut away instead of kept. Error correction defaults to L and can be
 * overridden through the hints.
 */
package com.meituan.grocery.logistics.mrn.modules.code;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * 二维码编码器，渲染时不留静区并裁掉多余边距
 */
public final class CompactQRCodeWriter implements Writer {
    private static final int QUIET_ZONE_SIZE = 4;

    /**
     * Maps each dark module at (x, y) to a multiple-by-multiple block of set bits starting at
     * (x*multiple, y*multiple).
     */
    private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The output is at least the module count in each direction, so a request smaller than the
        // code, including 0, renders one pixel per module.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        // The largest integer scale that fits both directions. A 25x25 code asked for at 200x180
        // gets min(8, 7) = 7.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - inputWidth * multiple) / 2;
        int topPadding = (outputHeight - inputHeight * multiple) / 2;
        // 去掉居中产生的边距
        if (leftPadding >= 0) {
            outputWidth -= leftPadding * 2;
            leftPadding = 0;
        }
        if (topPadding >= 0) {
            outputHeight -= topPadding * 2;
            topPadding = 0;
        }
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int inputY = 0;
        int outputY = topPadding;
        while (inputY < inputHeight) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < inputWidth) {
                // Only modules equal to 1 are drawn; all other bits stay clear.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            outputY += multiple;
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        // Zero is accepted, since renderResult raises the size to the code's own module count.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
        // Level L is the default unless the ERROR_CORRECTION hint supplies another.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = QUIET_ZONE_SIZE;
        if (hints != null) {
            ErrorCorrectionLevel requestedLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
            if (requestedLevel != null) {
                errorCorrectionLevel = requestedLevel;
            }
            Integer margin = (Integer) hints.get(EncodeHintType.MARGIN);
            if (margin != null) {
                quietZone = margin;
            }
        }
        // The hints also go to the Encoder, so settings such as the character set apply to the
        // encoding.
        return renderResult(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
    }
}

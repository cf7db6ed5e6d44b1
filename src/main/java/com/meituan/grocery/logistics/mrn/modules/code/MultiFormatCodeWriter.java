/*
 * Picks a ZXing writer for the requested BarcodeFormat and hands it the whole request, creating a
 * new writer on every call. The compactQrCode flag decides only the QR case: CompactQRCodeWriter,
 * which drops the centring padding, or ZXing's standard QRCodeWriter. Any format without a case is
 * rejected with an IllegalArgumentException before anything is encoded.
 */
package com.meituan.grocery.logistics.mrn.modules.code;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/**
 * 按格式选择编码器，二维码可选用无边距的 CompactQRCodeWriter
 */
public final class MultiFormatCodeWriter implements Writer {
    /**
     * Set once by the constructor; it only affects which writer handles QR_CODE.
     */
    private boolean compactQrCode;

    public MultiFormatCodeWriter(boolean compactQrCode) {
        this.compactQrCode = compactQrCode;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Passes null hints, so the chosen writer falls back to its own defaults.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        Writer writer;
        switch (format) {
            case EAN_8:
                writer = new EAN8Writer();
                break;
            case EAN_13:
                writer = new EAN13Writer();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case QR_CODE:
                writer = compactQrCode ? new CompactQRCodeWriter() : new QRCodeWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case PDF_417:
                writer = new PDF417Writer();
                break;
            case CODABAR:
                writer = new CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            default:
                // Formats that have no case here, such as UPC_E, are rejected.
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        // The chosen writer receives the same format and hints unchanged.
        return writer.encode(contents, format, width, height, hints);
    }
}

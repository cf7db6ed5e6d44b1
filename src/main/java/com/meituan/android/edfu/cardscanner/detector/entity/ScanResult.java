package com.meituan.android.edfu.cardscanner.detector.entity;

import android.graphics.Bitmap;

/**
 * A local card processor's result for one image: code, message, card type and the cropped card.
 */
public class ScanResult {
    private int resultCode;
    private String resultMessage;
    private int scanType;
    private Bitmap image;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

/*
 * Carrier for one detection outcome: an optional bitmap, an untyped payload, a status, and a
 * public code and message pair that setResult assigns together.
 */
package com.meituan.android.edfu.cardscanner.detector.entity;

import android.graphics.Bitmap;

public class DetectEntity {

    private Bitmap bitmap;

    private Object data;

    public int code;

    public String message;

    private int status;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Sets code and message in one call so the two never come from different results.
     */
    public void setResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

}

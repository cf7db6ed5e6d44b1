/*
 * Draws a QR code for a string and shows it as this view's background bitmap, or removes the
 * bitmap when the string is null or empty.
 */
package com.meituan.grocery.logistics.mrn.modules.code.qrcode;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.facebook.react.views.view.ReactViewGroup;
import com.google.zxing.BarcodeFormat;
import com.meituan.grocery.logistics.mrn.modules.code.ZXingUtils;
import com.meituan.grocery.logistics.mrn.utils.DensityUtil;

public class QRCodeView extends ReactViewGroup {

    /**
     * Side of the square QR bitmap, passed through DensityUtil.dp2px; width and height are both
     * that result.
     */
    private static final int SIZE = 200;

    public QRCodeView(Context context) {
        super(context);
    }

    public void setCode(String code) {
        // Null or empty input clears the background and skips encoding.
        if (TextUtils.isEmpty(code)) {
            setTranslucentBackgroundDrawable(null);
        } else {
            int sizePx = DensityUtil.dp2px(SIZE);
            setTranslucentBackgroundDrawable(new BitmapDrawable(
                    ZXingUtils.createCodeBitmap(code, BarcodeFormat.QR_CODE, sizePx, sizePx)));
        }
    }
}

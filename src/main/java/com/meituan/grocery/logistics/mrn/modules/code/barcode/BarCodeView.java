/*
 * Draws a CODE_128 barcode for a string and shows it as this view's background bitmap, or removes
 * the bitmap when the string is null or empty.
 */
package com.meituan.grocery.logistics.mrn.modules.code.barcode;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.facebook.react.views.view.ReactViewGroup;
import com.google.zxing.BarcodeFormat;
import com.meituan.grocery.logistics.mrn.modules.code.ZXingUtils;
import com.meituan.grocery.logistics.mrn.utils.DensityUtil;

public class BarCodeView extends ReactViewGroup {

    /**
     * Bitmap height, passed through DensityUtil.dp2px; the width is twice the result, so the
     * barcode is a 2:1 strip.
     */
    private static final int SIZE = 100;

    public BarCodeView(Context context) {
        super(context);
    }

    public void setCode(String code) {
        // Null or empty input clears the background instead of asking ZXingUtils to encode
        // nothing.
        if (TextUtils.isEmpty(code)) {
            setTranslucentBackgroundDrawable(null);
        } else {
            int sizePx = DensityUtil.dp2px(SIZE);
            setTranslucentBackgroundDrawable(new BitmapDrawable(
                    ZXingUtils.createCodeBitmap(code, BarcodeFormat.CODE_128, sizePx * 2, sizePx)));
        }
    }
}

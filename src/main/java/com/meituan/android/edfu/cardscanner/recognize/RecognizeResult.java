/*
 * Plain holder for one recognition outcome: status code, message, server payload, image and type.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

@Keep
public class RecognizeResult {

    public int code;
    public String message;
    public Object recResult;
    public Bitmap image;
    public int type;
}

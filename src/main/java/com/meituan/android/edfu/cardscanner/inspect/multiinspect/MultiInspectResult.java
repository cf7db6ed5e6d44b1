/*
 * Carries one inspection outcome: the image, the overall type, code and message, and a map of
 * PartInspectResult codes keyed by type. @Keep stops shrinkers from removing or renaming the class
 * and its fields.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MultiInspectResult {
    public Bitmap image;
    public int type;
    public int code;
    public String message;
    public Map<Integer, PartInspectResult> result;

    /**
     * Creates the map on first use and stores one entry per type; a repeated type replaces the
     * earlier entry, so appendResult(1, 0) then appendResult(1, 5) leaves {1: code 5}.
     */
    public void appendResult(int type, int code) {
        if (this.result == null) {
            this.result = new HashMap<>();
        }

        PartInspectResult inspectResult = new PartInspectResult();
        inspectResult.code = code;
        result.put(type, inspectResult);
    }

    @Override
    public String toString() {
        return "MultiInspectResult{" +
                "image=" + image +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}

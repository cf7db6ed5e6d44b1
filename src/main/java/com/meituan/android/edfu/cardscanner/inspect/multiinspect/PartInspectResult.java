/*
 * Holds the status code for one entry in MultiInspectResult's result map; @Keep preserves its name
 * and field.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.support.annotation.Keep;

@Keep
public class PartInspectResult {
    public int code;

    @Override
    public String toString() {
        return "PartInspectResult{" +
                "code=" + code +
                '}';
    }
}

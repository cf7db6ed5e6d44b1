/*
 * Identity converter: inspect returns the very instance it receives, null included, so results
 * pass through unchanged.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import com.meituan.android.edfu.cardscanner.inspect.Inspector;

public class MultiInspectResultConverter implements Inspector<MultiInspectResult> {
    @Override
    public MultiInspectResult inspect(MultiInspectResult result) {
        return result;
    }
}

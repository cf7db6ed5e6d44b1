/*
 * Receives a multi-inspection result, which callers must pass as non-null.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.support.annotation.NonNull;

public interface MultiInspectListener {
    void onInspectResult(@NonNull MultiInspectResult result);
}

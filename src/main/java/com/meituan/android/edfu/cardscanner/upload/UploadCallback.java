/*
 * Reports an upload's start, its failure, or its success with a typed payload and an inspection
 * result.
 */
package com.meituan.android.edfu.cardscanner.upload;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

public interface UploadCallback<T> {
    void onStart();
    void onSuccess(T t, MultiInspectResult result);
    void onError();
}

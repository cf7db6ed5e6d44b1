/*
 * Generic response that wraps a single result value of type T.
 */
package com.meituan.android.mrn.msi.api;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MsiResponse<T> extends BaseMsiResponse {
    public T result;

    public MsiResponse(T result) {
        this.result = result;
    }
}

/*
 * Wraps CloseParams as the body of an MSI request and inherits the common request fields from
 * BaseMsiRequest. toString prints the nested params.
 */
package com.meituan.android.mrn.msi.api.router.bean;

import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CloseWithParamsRequest extends BaseMsiRequest {
    public CloseParams params;

    @Override
    public String toString() {
        return "CloseWithParamsRequest{" +
                "params=" + params +
                '}';
    }
}

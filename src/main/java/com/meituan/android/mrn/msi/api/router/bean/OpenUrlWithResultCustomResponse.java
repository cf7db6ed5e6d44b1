/*
 * Carries the request code, result code and arbitrary result data of a page opened for a result.
 * BaseMsiRequest is its base type.
 */
package com.meituan.android.mrn.msi.api.router.bean;

import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OpenUrlWithResultCustomResponse extends BaseMsiRequest {
    public Integer requestCode;
    public Integer resultCode;
    public Object resultData;
}

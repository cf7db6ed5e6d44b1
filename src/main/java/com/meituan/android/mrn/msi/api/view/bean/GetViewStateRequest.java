/*
 * Carries the tag of the React view whose visibility getViewState checks.
 */
package com.meituan.android.mrn.msi.api.view.bean;

import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetViewStateRequest extends BaseMsiRequest {
    /**
     * viewTag唯一标识
     */
    public int viewTag;


}

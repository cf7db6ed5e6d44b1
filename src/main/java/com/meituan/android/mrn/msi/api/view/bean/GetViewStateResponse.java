/*
 * Holds the visibility flag getViewState returns; false when the view cannot be found.
 */
package com.meituan.android.mrn.msi.api.view.bean;

import com.meituan.android.mrn.msi.api.BaseMsiResponse;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetViewStateResponse extends BaseMsiResponse {
    /**
     * 当前 View 是否可见
     */
    public boolean isVisible;
}

/*
 * Bind request: two view tags as strings, a direction defaulting to 0, and a maxOffset defaulting
 * to -1.
 */
package com.meituan.android.mrn.msi.api.nestedscroll.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BindNestedScrollParams {
    public String mainScrollViewTag;
    public String subScrollViewTag;
    public int scrollDirection = 0; // 目前只支持0竖直
    public int maxOffset = -1;
}

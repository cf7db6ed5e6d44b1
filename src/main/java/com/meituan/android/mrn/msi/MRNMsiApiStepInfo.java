/*
 * Holds an API call's name and scope, plus its start time and cost, which are set after
 * construction.
 */
package com.meituan.android.mrn.msi;

import android.support.annotation.Keep;

@Keep
public class MRNMsiApiStepInfo {
    public String apiName;
    public String scope;
    public long cost;
    public long startTime;

    public MRNMsiApiStepInfo(String apiName, String scope) {
        this.apiName = apiName;
        this.scope = scope;
    }
}

/*
 * Empty base type that serves as the upper bound for MrnBabelReportParam's typed extra.
 */
package com.meituan.android.mrn.base.service.babel;

import android.support.annotation.Keep;

@Keep
public class MrnBabelReportParamExtra {
}

/*
 * Int constants for opportunity types and an invalid code, grouped on a source-retained annotation
 * that leaves no trace in compiled classes.
 */
package com.meituan.android.aurora;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AuroraOpportunityConstant {
    int TYPE_UNKNOWN = -2;
    int TYPE_NONE = -1;
    int TYPE_SHOW = 1;
    int TYPE_CLICK = 2;
    int TYPE_DISMISS = 3;
    int TYPE_TIMEOUT = 4;
    int TYPE_CLOSE = 5;

    int CODE_INVALID = -10;
}

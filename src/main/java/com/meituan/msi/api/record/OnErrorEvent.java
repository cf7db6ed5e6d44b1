/*
 * Carries the error code and message of a recording error event.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnErrorEvent {

    public int errCode;
    public String errMsg;
}

/*
 * Carries the process name that getCurrentProcessInfo returns on success.
 */
package com.meituan.msi.api.process;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ProcessInfoResponse {
    public String processName;

}

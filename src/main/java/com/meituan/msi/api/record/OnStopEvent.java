/*
 * Carries the temporary file path, plus package-private duration and file size.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnStopEvent {

    public String tempFilePath;
    int duration;
    long fileSize;
}

/*
 * Request body for scanCodeWithImage; imageUrl is required and resolved to a file path.
 */
package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ScanImageParams {
    @MsiParamChecker(required = true)
    public String imageUrl;
}

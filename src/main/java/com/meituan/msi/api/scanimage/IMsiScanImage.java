/*
 * Declares the scanCodeWithImage MSI API. It takes a ScanImageParams request and answers through
 * the MsiCallback with a ScanImageResponse or an error.
 */
package com.meituan.msi.api.scanimage;

import android.support.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

public interface IMsiScanImage extends IMsiApi {

    @MsiApiMethod(name = "scanCodeWithImage", response = ScanImageResponse.class,
            request = ScanImageParams.class, isExtendable = true)
     void scanCodeWithImage(@NonNull ScanImageParams scanImageParams, @NonNull MsiCallback msiCallback);
}

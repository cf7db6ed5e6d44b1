/*
 * Starts a pre-download of a named MRN bundle when an MSI caller asks for one, and replies to the
 * caller at once.
 */
package com.meituan.android.mrn.msi.api.preload;

import com.facebook.a.a.b_2;
import com.meituan.android.mrn.engine.MRNPreDownloadManager;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.preload.bean.PreloadRequest;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiCallback;

public class PreloadApi extends BaseMrnMsiApi {
    private static final String TAG = "PreloadApi";

    @MsiApiMethod(name = "preLoadByBundleName", request = PreloadRequest.class, scope = "mrn")
    public void preLoadByBundleName(PreloadRequest request, MsiCallback callback) {
        b_2.b(TAG,"preLoadByBundleName invoke:" + request.bundleName);
        // Success is sent as soon as preDownload returns. It carries no payload and does not check
        // the download's outcome.
        MRNPreDownloadManager.preDownload(getReactContext(callback),request.bundleName,null,null,true);
        callback.onSuccess(null);
    }
}

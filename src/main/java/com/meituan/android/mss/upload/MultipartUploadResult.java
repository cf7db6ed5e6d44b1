/*
 * Result holder where each constructor fills one field and leaves the other null; a completed
 * multipart upload uses the UploadResult form, which carries the object URL.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.BaseResult2;
import com.meituan.android.mss.model.LinkResponse;
import com.meituan.android.mss.model.UploadResult;

public class MultipartUploadResult extends BaseResult2 {
    public LinkResponse listResult;
    public UploadResult uploadResult;

    public MultipartUploadResult(LinkResponse listResult) {
        this.listResult = listResult;
    }

    public MultipartUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }
}

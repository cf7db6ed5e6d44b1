/*
 * Reuses the single IM file upload unchanged except for the endpoint, which it points at the
 * multi-part file path.
 */
package com.sankuai.xm.file.transfer.upload.im;

import com.sankuai.xm.file.proxy.UrlUtils;

public class ImPartFileUploadTask extends ImSingleFileUploadTask {

    public ImPartFileUploadTask(int mMsgType, long mToUid, String mFilePath, int index, int total) {
        super(mMsgType, mToUid, mFilePath, index, total);
    }

    @Override
    public String getUrl() {
        return UrlUtils.buildUrl("/7/im/multi/file/create.json");
    }
}

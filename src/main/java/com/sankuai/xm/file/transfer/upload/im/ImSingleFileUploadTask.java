package com.sankuai.xm.file.transfer.upload.im;

import com.sankuai.xm.file.proxy.FormRequest;
import com.sankuai.xm.file.proxy.UrlUtils;
import com.sankuai.xm.file.transfer.upload.UploadTask;

/**
 * Uploads a file sent in an IM chat, in one request: the form names the file, its md5, the message type and
 * the receiver.
 */
public class ImSingleFileUploadTask extends UploadTask {

    public ImSingleFileUploadTask(int mMsgType, long mToUid, String mFilePath, int index, int total) {
        super(mMsgType, mToUid, "", mFilePath, index, total);
    }

    @Override
    public void beforeUpload() {
        super.beforeUpload();
        mTaskInfo.setType(4);
    }

    @Override
    public String getUrl() {
        return UrlUtils.buildUrl("/7/im/file/create.json");
    }

    @Override
    public String getFormParams() {
        return FormRequest.builder().add(getFileKey()).add("md5", md5).add("fileName", getFileName())
                .add("msgType", msgType).add("toUid", toUid).build();
    }

    @Override
    public String getTaskName() {
        return "ImSingleFileUploadTask";
    }
}

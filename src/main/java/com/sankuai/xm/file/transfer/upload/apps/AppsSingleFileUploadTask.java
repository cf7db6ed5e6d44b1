/*
 * Builds the request for a single-request file upload on the apps-open endpoint, adding only the
 * URL, form fields and task name to the flow of UploadTask. Unlike the multi-part variant it
 * overrides neither getMaxSize nor getBizType, so both are inherited. The micro-app id, key and
 * company id are added only when non-empty or, for the company, not -1.
 */
package com.sankuai.xm.file.transfer.upload.apps;

import android.text.TextUtils;

import com.sankuai.xm.file.proxy.FormRequest;
import com.sankuai.xm.file.proxy.UrlUtils;
import com.sankuai.xm.file.transfer.upload.UploadTask;

public class AppsSingleFileUploadTask extends UploadTask {
    private String microAppId;
    private String microAppKey;
    private long companyId;

    public AppsSingleFileUploadTask(int mMsgType, String microAppId, String key, String mFilePath, int index, int total, long companyId) {
        super(mMsgType, -1L, "", mFilePath, index, total);
        this.microAppId = microAppId;
        this.microAppKey = key;
        this.companyId = companyId;
    }

    @Override
    public void beforeUpload() {
        super.beforeUpload();
        mTaskInfo.setType(7);
    }

    @Override
    public String getUrl() {
        return UrlUtils.buildUrl("/7/apps/open/file/create.json");
    }

    @Override
    public String getFormParams() {
        // The file key, md5 and file name are always sent, and the three optional fields follow
        // them.
        FormRequest.Builder builder = FormRequest.builder().add(getFileKey()).add("md5", md5).add("fileName", getFileName());
        if (!TextUtils.isEmpty(microAppId)) {
            builder.add("microAppId", microAppId);
        }
        if (!TextUtils.isEmpty(microAppKey)) {
            builder.add("microAppKey", microAppKey);
        }
        if (companyId != -1) {
            builder.add("companyId", companyId);
        }
        return builder.build();
    }

    @Override
    public String getTaskName() {
        return "AppsSingleFileUploadTask";
    }
}

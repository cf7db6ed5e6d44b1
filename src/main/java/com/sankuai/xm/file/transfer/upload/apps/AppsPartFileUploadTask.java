/*
 * Builds the request for a multi-part file upload on the apps-open endpoint. It reuses the upload
 * flow of PartUploadTask and supplies only the endpoint, the form fields, a size ceiling of
 * 20,971,520, a task name and a business tag. The micro-app id, key and company id given at
 * construction are added to the form only when they are set.
 */
package com.sankuai.xm.file.transfer.upload.apps;

import android.text.TextUtils;

import com.sankuai.xm.file.proxy.FormRequest;
import com.sankuai.xm.file.proxy.UrlUtils;
import com.sankuai.xm.file.transfer.upload.PartUploadTask;

public class AppsPartFileUploadTask extends PartUploadTask {
    private String microAppId;
    private String microAppKey;
    private long companyId;

    public AppsPartFileUploadTask(int mMsgType, String microAppId, String key, String mFilePath, int index, int total, long companyId) {
        super(mMsgType, -1L, "", mFilePath, index, total);
        this.microAppId = microAppId;
        this.microAppKey = key;
        this.companyId = companyId;
    }

    @Override
    public void beforeUpload() {
        super.beforeUpload();
        // This runs after the parent's setup, so type 7 is the value left in place even if the
        // parent also sets a type.
        mTaskInfo.setType(7);
    }

    @Override
    public String getUrl() {
        return UrlUtils.buildUrl("/7/apps/open/multi/file/create.json");
    }

    @Override
    public String getFormParams() {
        FormRequest.Builder builder = FormRequest.builder().add(getFileKey()).add("md5", md5).add("fileName", getFileName());
        if (!TextUtils.isEmpty(microAppId)) {
            builder.add("microAppId", microAppId);
        }
        if (!TextUtils.isEmpty(microAppKey)) {
            builder.add("microAppKey", microAppKey);
        }
        // -1 means no company. A task built with companyId -1 sends no companyId field, while 0 or
        // any other value is sent.
        if (companyId != -1) {
            builder.add("companyId", companyId);
        }
        return builder.build();
    }

    @Override
    public String getTaskName() {
        return "AppsPartFileUploadTask";
    }

    @Override
    public long getMaxSize() {
        return 20 * 1024 * 1024L;
    }

    @Override
    public String getBizType() {
        return "APPS_OPEN";
    }
}

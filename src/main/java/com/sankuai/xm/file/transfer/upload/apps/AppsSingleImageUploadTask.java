/*
 * Builds the request for a single-request image upload on the apps-open endpoint, adding URL, form
 * fields and task name to the flow of UploadTask, while the size limit and business tag stay
 * inherited. The big and thumb flags default to false and are read only when getFormParams runs,
 * so the setters must come first. The micro-app id, key and company id are sent only when set.
 */
package com.sankuai.xm.file.transfer.upload.apps;

import android.text.TextUtils;

import com.sankuai.xm.file.proxy.FormRequest;
import com.sankuai.xm.file.proxy.UrlUtils;
import com.sankuai.xm.file.transfer.upload.UploadTask;

public class AppsSingleImageUploadTask extends UploadTask {
    private boolean big = false;
    private boolean thumb = false;
    private String microAppId;
    private String microAppKey;
    private long companyId;

    public AppsSingleImageUploadTask(int mMsgType, String microAppId, String key, String mFilePath, int index, int total, long companyId) {
        super(mMsgType, -1L, "", mFilePath, index, total);
        this.microAppId = microAppId;
        this.microAppKey = key;
        this.companyId = companyId;
    }

    @Override
    public void beforeUpload() {
        super.beforeUpload();
        // Type 6 is applied after the parent's setup, which matches the multi-part image task and
        // differs from the 7 used by the file tasks.
        mTaskInfo.setType(6);
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public void setThumb(boolean thumb) {
        this.thumb = thumb;
    }


    @Override
    public String getUrl() {
        return UrlUtils.buildUrl("/7/apps/open/image/create.json");
    }

    @Override
    public String getFormParams() {
        FormRequest.Builder builder = FormRequest.builder().add(getFileKey()).add("md5", md5).add("fileName", getFileName()).
                add("big", big).add("thumb", thumb);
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
        return "AppsSingleImageUploadTask";
    }
}

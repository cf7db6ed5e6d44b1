/*
 * Builds the request for a multi-part image upload on the apps-open endpoint, adding endpoint,
 * form fields, a 20,971,520 size ceiling and names to the flow of PartUploadTask. The big and
 * thumb flags start false and are read only when getFormParams builds the form, so their setters
 * must be called before then. The micro-app id, key and company id from the constructor are sent
 * only when set.
 */
package com.sankuai.xm.file.transfer.upload.apps;

import android.text.TextUtils;

import com.sankuai.xm.file.proxy.FormRequest;
import com.sankuai.xm.file.proxy.UrlUtils;
import com.sankuai.xm.file.transfer.upload.PartUploadTask;

public class AppsPartImageUploadTask extends PartUploadTask {
    private boolean big = false;
    private boolean thumb = false;
    private String microAppId;
    private String microAppKey;
    private long companyId;

    public AppsPartImageUploadTask(int mMsgType, String microAppId, String key, String mFilePath, int index, int total, long companyId) {
        super(mMsgType, -1L, "", mFilePath, index, total);
        this.microAppId = microAppId;
        this.microAppKey = key;
        this.companyId = companyId;
    }

    @Override
    public void beforeUpload() {
        super.beforeUpload();
        // This is applied after the parent's setup and uses type 6, unlike the 7 used by the file
        // variants.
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
        return UrlUtils.buildUrl("/7/apps/open/multi/image/create.json");
    }

    @Override
    public String getFormParams() {
        // big and thumb are always sent as their current values, for example false and false if
        // the setters were never called.
        FormRequest.Builder builder = FormRequest.builder().add(getFileKey()).add("md5", md5).add("fileName", getFileName()).
                add("big", big).add("thumb", thumb);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the field out.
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
        return "AppsPartImageUploadTask";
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

/*
 * Holds the result of a screenshot upload, which Gson fills from the JSON keys named in each
 * @SerializedName. @Keep stops shrinking from renaming the fields, so reflection-based parsing
 * still finds them. The class is Serializable, so it can be passed around whole.
 */
package com.meituan.android.aiot.player.hikplayer.uploadImage;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class UploadImageData implements Serializable {
    @SerializedName("captureTime")
    private long captureTime;
    @SerializedName("fileId")
    private String fileId;
    @SerializedName("jobId")
    private String jobId;
    @SerializedName("mssFileId")
    private String mssFileId;

    public long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMssFileId() {
        return mssFileId;
    }

    public void setMssFileId(String mssFileId) {
        this.mssFileId = mssFileId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * captureTime is left out, so the string shows only the three identifiers, e.g. {fileId='a',
     * mssFileId='b', jobId='c'}.
     */
    @Override
    public String toString() {
        return "{" +
                "fileId='" + fileId + '\'' +
                ", mssFileId='" + mssFileId + '\'' +
                ", jobId='" + jobId + '\'' +
                '}';
    }
}

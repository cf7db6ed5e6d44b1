/*
 * Carries one upload progress update as public fields: the task id, the bytes sent so far, the
 * total bytes expected and a progress value.
 */
package com.meituan.android.mss.msi.upload;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MssUploadProcessMsiEvent {

    /**
     * 上传的一个taskId标识
     */
    public String taskId;

    /**
     * 当前已发送到目标服务器的累积字节数
     */
    public long totalBytesSent;

    /**
     * 上传文件总字节数
     */
    public long totalBytesExpectedToSend;

    /**
     * 当前上传的进度
     */
    public double progress;
}

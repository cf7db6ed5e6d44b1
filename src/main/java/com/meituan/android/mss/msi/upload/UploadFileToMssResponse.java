package com.meituan.android.mss.msi.upload;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Result of one finished upload. taskId is echoed back from the call so a result can be matched to
 * its request.
 */
@MsiSupport
public class UploadFileToMssResponse {

    /**
     * 从调用时传递下来的 taskId
     */
    public String taskId;

    /**
     * 这次上传的文件名，会附加 uuid 等唯一标识符
     */
    public String name;

    /**
     * 上传的图片的相对地址，如 /images/xxxxx.jpg
     */
    public String filePath;

    /**
     * 上传后的 S3 地址
     */
    public String sThreeUrl;

    /**
     * 使用优化的地址转换后的直链地址
     */
    public String venusUrl;

    /**
     * 本次文件上传所走的类型
     */
    public String uploadType;
}

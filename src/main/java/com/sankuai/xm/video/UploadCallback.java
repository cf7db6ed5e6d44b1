package com.sankuai.xm.video;

/**
 * Sdk内部用，客户无需关心
 */
public interface UploadCallback {

    /**
     * VideoUploader calls this only when the whole percentage rises, on the uploading thread.
     */
    void onProgress(int percent);

    /**
     * 如果发生错误，则res为非0，msg包含错误诊断和错误信息
     * @param res 错误码
     * @param msg 错误信息
     */
    void onFailure(int res, String msg);

    /**
     * 视频文件上传，服务端保存成功后会返回地址和缩略图地址，客户端务必保存视频地址和图片地址用于后续视频的下载
     *
     * @param res       成功为0，否则非0
     * @param videoUrl  服务端视频地址，视频发送者务必保存
     * @param staticPicUrl 服务端视频缩略图地址，视频发送者务必保存
     */
    void onSuccess(int res, String videoUrl, String staticPicUrl);

}

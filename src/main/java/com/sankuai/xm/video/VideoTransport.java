package com.sankuai.xm.video;

/**
 * Moves small videos to and from the video server; VideoUploader is the default, a host may set its own
 * (VideoManager.setUploader).
 */
public interface VideoTransport {

    void upload(String token, String filePath, long duration, long bitrate, int width, int height, UploadCallback callback);

    VideoResult uploadForResult(String token, String filePath, long duration, long bitrate, int width, int height, UploadCallback callback);

    void download(String url, String saveDir, DownloadCallback callback);
}

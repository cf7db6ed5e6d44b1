/*
 * Holds the result of a synchronous upload: either the two server URLs with code 0, or a nonzero
 * code with a message.
 */
package com.sankuai.xm.video;

/**
 * Sdk内部用，客户不需要关心
 * 上传视频的同步返回封装
 */
public class VideoResult {

    private String videoUrl;//服务端视频地址
    private String staticPicUrl;//服务端缩略图地址
    private int code;//错误码
    private String message;//错误信息


    public VideoResult() {

    }

    /**
     * Success constructor: code 0, message left null.
     */
    public VideoResult(String videourl, String staticpicurl) {
        this.code = 0;
        videoUrl = videourl;
        staticPicUrl = staticpicurl;
    }

    /**
     * Failure constructor: both URLs stay null; doUpload passes its res and msg here, the same
     * pair it gives onFailure.
     */
    public VideoResult(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStaticPicUrl() {
        return staticPicUrl;
    }

    public void setStaticPicUrl(String staticPicUrl) {
        this.staticPicUrl = staticPicUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

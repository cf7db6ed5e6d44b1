/*
 * Declares one trigger that takes an error string and a url.
 */
package com.meituan.grocery.logistics.jservice.raptor;

/**
 * 上报主动触发
 * uploadCat：上报主动触发
 */
public interface UploadCatInterface {
    String UPLOAD_CAT = "upload-cat";
    void uploadCat(String error, String url);
}

/*
 * Starts an upload from a type instruction, a case and a hint message, reporting a URL on success
 * or a code and message on failure.
 */
package com.meituan.grocery.logistics.jservice.venus;

public interface IVenusUploader {

    String UPLOADER_KEY = "def_venus_uploader";

    void upload(String typeInstruction, String case_, String hintMessage, UploadCallback callback);

    interface UploadCallback {

        void onSuccess(String url);

        void onFailed(int code, String message);

    }

}

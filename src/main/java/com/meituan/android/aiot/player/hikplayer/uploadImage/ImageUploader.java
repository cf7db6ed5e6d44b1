/*
 * Builds a Retrofit service on each call, posts the image file as a multipart part with the player
 * token as a query value, and runs the request synchronously, so the calling thread blocks until
 * the server answers. The result goes to the callback as success with the response data, or as an
 * error. An error carries the HTTP status, the server's own code, or -1 when something threw, and
 * its progress argument is always 0.
 */
package com.meituan.android.aiot.player.hikplayer.uploadImage;

import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads an edited screenshot to the video platform (multipart "file", the player token as a
 * query value) and tells the callback; runs on the caller's thread.
 */
public class ImageUploader {
    /** The video platform's address is not in the tree; the local server stand-in answers it. */
    static final String BASE_URL = "https://aiot-video-platform.invalid/";

    public static void upload(String imagePath, String playerToken, UploadCallback callback) {
        File file = new File(imagePath);
        try {
            // A new Retrofit instance is built for every upload; nothing is kept between calls.
            AIoTDefaultUploadImageRetrofitService service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callFactory(UrlConnectionCallFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(AIoTDefaultUploadImageRetrofitService.class);
            // The form field is named "file", carries the file's own name, and is typed as JPEG
            // whatever the file holds.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBodyBuilder.build(file, "image/jpeg"));
            Map<String, Object> query = new HashMap<>();
            query.put("playerToken", playerToken);
            // execute() blocks until the answer arrives; a network failure throws and ends in the
            // catch below with code -1.
            Response<UploadImageResponeBean> response = service.upload(part, query).execute();
            UploadImageResponeBean bean = response.body();
            // A non-2xx status or an empty body reports the HTTP status, e.g. 500, with a fixed
            // message.
            if (!response.isSuccessful() || bean == null) {
                callback.onUploadError("上传失败", response.code(), 0);
            } else if (bean.code != 0 || bean.data == null) {
                // A parsed body whose code is not 0, or that has no data, reports the server's own
                // message and code.
                callback.onUploadError(bean.msg, bean.code, 0);
            } else {
                callback.onUploadSuccess(bean.data);
            }
        } catch (Exception e) {
            // getMessage() may be null; String.valueOf turns that into the text "null" instead of
            // passing null on.
            callback.onUploadError(String.valueOf(e.getMessage()), -1, 0);
        }
    }
}

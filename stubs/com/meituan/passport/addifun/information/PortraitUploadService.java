// Stand-in for the passport SDK's portrait upload (outside code; the passport server is not rebuilt, the local
// server's PassportEndpoints answers it). The bitmap goes as a JPEG to the passport server with the signed-in user's
// token (what the web pages stored in UserInfoStore); the answer's user (with the new avatar url) or its error
// (an ApiException) reaches the callback on the main thread, and the new avatar url is kept in UserInfoStore.
package com.meituan.passport.addifun.information;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.passport.UserInfoStore;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class PortraitUploadService {
    static final String URL = "https://passport.example.com/user/v1/info/avatar";

    private PortraitUploadService() {
    }

    public static void uploadPortrait(final ICallbackBase callback, final FragmentActivity activity, Bitmap bitmap) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] body = jpeg.toByteArray();
        final String token = activity.getSharedPreferences("passport_user_info", Context.MODE_PRIVATE)
                .getString("token", null);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object result;
            try {
                Request request = new Request.Builder().url(localserver.LocalServer.route(URL))
                        .header("token", token == null ? "" : token)
                        .post(RequestBody.create(MediaType.parse("image/jpeg"), body)).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
                    if (answer.has("user")) {
                        User user = new Gson().fromJson(answer.get("user"), User.class);
                        JSONObject info = new JSONObject();
                        info.put("avatarurl", user.avatarurl);
                        UserInfoStore.getInstance(activity).update(info);
                        result = user;
                    } else {
                        JsonObject error = answer.getAsJsonObject("error");
                        result = new ApiException(error.get("message").getAsString(), error.get("code").getAsInt(),
                                error.has("type") ? error.get("type").getAsString() : "");
                    }
                }
            } catch (Exception e) {
                result = e;
            }
            final Object answer = result;
            main.post(() -> {
                if (answer instanceof Throwable) {
                    callback.onFailed((Throwable) answer);
                } else {
                    callback.onSuccess(answer);
                }
            });
        }, "passport-portrait-upload").start();
    }
}

// Stand-in for the Yoda risk-verification SDK's network layer (sign-in/risk service, not rebuilt): posts a
// verification's request-data fetch and its pages' info and verify requests to the verification server (the local
// server stand-in when it runs) and hands the parsed answer back on the main thread; uploads the face page's image
// to the object storage the verification server names (the local server's object storage when it runs).
package com.meituan.android.yoda.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.retrofit.Error;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import localserver.LocalServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YodaApi {
    public static final String BASE_URL = "https://verify.example/v2/ext_api/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface UploadCallback {
        void onUploaded(boolean success);
    }

    /** PUTs {@code body} as the object {@code key} under the storage URL {@code url}; tells the callback on the main thread. */
    public static void upload(final String url, final String key, final byte[] body, final UploadCallback callback) {
        EXECUTOR.execute(() -> {
            boolean success;
            try {
                Request request = new Request.Builder().url(LocalServer.route(url + "/" + key))
                        .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), body)).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    success = response.isSuccessful();
                }
            } catch (Exception e) {
                success = false;
            }
            final boolean uploaded = success;
            MAIN.post(() -> callback.onUploaded(uploaded));
        });
    }

    /** POSTs {@code params} to {@code <type>/<action>?request_code=...}. */
    public static void post(final String action, final int type, final String requestCode,
                            final Map<String, String> params, final ResultCallback2<YodaResult> callback) {
        post(type + "/" + action, requestCode, params, callback);
    }

    /** POSTs {@code params} to {@code <path>?request_code=...}. */
    public static void post(final String path, final String requestCode,
                            final Map<String, String> params, final ResultCallback2<YodaResult> callback) {
        EXECUTOR.execute(() -> {
            YodaResult result;
            try {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                String url = LocalServer.route(BASE_URL + path + "?request_code=" + requestCode);
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                    result = new Gson().fromJson(response.body().string(), YodaResult.class);
                }
            } catch (Exception e) {
                result = null;
            }
            final YodaResult answer = result;
            MAIN.post(() -> {
                if (answer == null) {
                    callback.onError(requestCode, new Error(-1, "网络异常，请稍后再试"));
                } else if (answer.status == 1) {
                    callback.onSuccess(requestCode, answer);
                } else {
                    callback.onError(requestCode, answer.error != null ? answer.error : new Error(-1, "verify failed"));
                }
            });
        });
    }
}

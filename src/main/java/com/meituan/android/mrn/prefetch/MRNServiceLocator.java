package com.meituan.android.mrn.prefetch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.SceneConfig;
import com.meituan.dio.easy.DioFile;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.MsiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The MRN page-data prefetch engine. A prefetch config has the options of the page's own request: baseURL, url,
 * method (GET or POST), headers, params (the query of a GET, the JSON body of a POST) and mrnChannel; its
 * strings may hold the templates of {@link PrefetchUtils} (page URL values, MSI values, JS expressions). The
 * engine sends the request, keeps the JSON answer under the request's key, and hands it to the page when it asks
 * ({@link #getBackgroundFetchData}) or to the request module when the page sends the same request.
 */
public class MRNServiceLocator {
    /** The request failed (no answer, an answer that is no JSON object, or a config without a URL). */
    public static final String ERR_REQUEST = "-1";
    /** No prefetch was started for the request. */
    public static final String ERR_NO_PREFETCH = "-2";
    /** The prefetch has not answered in time. */
    public static final String ERR_TIMEOUT = "-3";

    private static final long DEFAULT_TIMEOUT_MS = 3000;
    private static final long MSI_TIMEOUT_MS = 3000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MRNServiceLocator INSTANCE = new MRNServiceLocator();

    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Prefetch> prefetches = new ConcurrentHashMap<>();
    private final List<String> channels = new ArrayList<>();
    private PrefetchJsEngine jsEngine;

    /** One prefetch request and, once it is done, its answer or error. */
    static class Prefetch {
        final CountDownLatch done = new CountDownLatch(1);
        volatile JSONObject data;
        volatile String errCode;
        volatile String errMsg;

        void deliver(PrefetchCallback callback) {
            if (callback == null) {
                return;
            }
            if (errCode == null) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(errCode, errMsg);
            }
        }
    }

    public static MRNServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Prefetches the data of the MRN page at the URL: each prefetch file ("mrn_prefetch_*.json": one config or
     * an array of them) of the page's bundle, when the Horn config allows it for the bundle and page.
     */
    public static void preRequest(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        SceneConfig sceneConfig = new SceneConfig(uri);
        if (TextUtils.isEmpty(sceneConfig.getModuleName()) || TextUtils.isEmpty(sceneConfig.getPlatform())) {
            return;
        }
        MRNBundle bundle = new MRNBundle("rn_" + sceneConfig.getModuleName() + "_" + sceneConfig.getPlatform());
        if (!MRNDataPrefetchConfig.INSTANCE.isPrefetchAllowed(bundle, sceneConfig.getComponentName())) {
            return;
        }
        DioFile[] files = new DioFile(bundle.getBundlePath()).listFiles();
        for (DioFile file : files == null ? new DioFile[0] : files) {
            if (!file.isFile() || !file.getName().startsWith("mrn_prefetch_") || !file.getName().endsWith(".json")) {
                continue;
            }
            try {
                String text = PrefetchUtils.readStreamToString(file.getInputStream());
                Object configs = text.trim().startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
                for (int i = 0; i < ((JSONArray) configs).length(); i++) {
                    getInstance().dataPrefetch(activity, ((JSONArray) configs).getJSONObject(i), url,
                            sceneConfig.getModuleName(), bundle.name, sceneConfig.getComponentName(), null);
                }
            } catch (Exception e) {
                PrefetchUtils.logError("mrn_prefetch_file_error", e, file.getName());
            }
        }
    }

    /**
     * Starts the prefetch of one config for the page at the URL; the callback (if any) gets the answer.
     */
    public void dataPrefetch(Activity activity, JSONObject config, String url, String moduleName, String bundleName,
                             String componentName, final PrefetchCallback callback) {
        final Prefetch prefetch = new Prefetch();
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        final Request request;
        try {
            JSONObject product = PrefetchUtils.replaceUrls(new JSONObject(config.toString()), uri, null, bundleName);
            request = buildRequest(product, config, uri, bundleName);
            prefetches.put(PrefetchUtils.buildCacheKey(config, null), prefetch);
            prefetches.put(PrefetchUtils.buildCacheKey(product, null), prefetch);
            String channel = config.optString("mrnChannel");
            synchronized (channels) {
                if (!TextUtils.isEmpty(channel) && !channels.contains(channel)) {
                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            prefetch.errCode = ERR_REQUEST;
            prefetch.errMsg = "invalid prefetch config: " + e.getMessage();
            prefetch.done.countDown();
            prefetch.deliver(callback);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(request).execute()) {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        prefetch.data = new JSONObject(body);
                    } else {
                        prefetch.errCode = String.valueOf(response.code());
                        prefetch.errMsg = response.message();
                    }
                } catch (Exception e) {
                    prefetch.errCode = ERR_REQUEST;
                    prefetch.errMsg = String.valueOf(e.getMessage());
                }
                prefetch.done.countDown();
                prefetch.deliver(callback);
            }
        });
    }

    private Request buildRequest(JSONObject product, JSONObject config, Uri uri, String mark) throws IOException {
        String target = product.optString(PrefetchUtils.BASE_URL_KEY) + product.optString(PrefetchUtils.URL_KEY);
        HttpUrl httpUrl = HttpUrl.parse(target);
        if (httpUrl == null) {
            throw new IOException("no request URL: " + target);
        }
        Object params = config.has("params") ? PrefetchUtils.resolveObject(config.opt("params"), uri, null, mark) : null;
        Request.Builder builder = new Request.Builder();
        Object headers = config.has("headers") ? PrefetchUtils.resolveNested(config.opt("headers"), uri, true, null, mark) : null;
        if (headers instanceof Map) {
            for (Object entry : ((Map<?, ?>) headers).entrySet()) {
                builder.header(String.valueOf(((Map.Entry<?, ?>) entry).getKey()), String.valueOf(((Map.Entry<?, ?>) entry).getValue()));
            }
        }
        if ("POST".equalsIgnoreCase(config.optString("method", "GET"))) {
            return builder.url(httpUrl).post(RequestBody.create(JSON, params == null ? "{}" : gson.toJson(params))).build();
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params instanceof Map) {
            for (Object entry : ((Map<?, ?>) params).entrySet()) {
                urlBuilder.addQueryParameter(String.valueOf(((Map.Entry<?, ?>) entry).getKey()), String.valueOf(((Map.Entry<?, ?>) entry).getValue()));
            }
        }
        return builder.url(urlBuilder.build()).get().build();
    }

    /**
     * Hands the page the answer of the prefetch of this config, waiting for it at most the timeout (ms; 0 or
     * less: 3 s).
     */
    public void getBackgroundFetchData(JSONObject config, int timeout, final PrefetchCallback callback) {
        final Prefetch prefetch = prefetches.get(PrefetchUtils.buildCacheKey(config, null));
        if (prefetch == null) {
            callback.onFailure(ERR_NO_PREFETCH, "no prefetch for this request");
            return;
        }
        final long waitMs = timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (prefetch.done.await(waitMs, TimeUnit.MILLISECONDS)) {
                        prefetch.deliver(callback);
                        return;
                    }
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                callback.onFailure(ERR_TIMEOUT, "prefetch not answered in " + waitMs + " ms");
            }
        });
    }

    /**
     * Hands the page the answer of the prefetch of this config if it is there now.
     */
    public void getBackgroundFetchDataSync(JSONObject config, PrefetchCallback callback) {
        Prefetch prefetch = prefetches.get(PrefetchUtils.buildCacheKey(config, null));
        if (prefetch == null) {
            callback.onFailure(ERR_NO_PREFETCH, "no prefetch for this request");
        } else if (prefetch.done.getCount() > 0) {
            callback.onFailure(ERR_TIMEOUT, "prefetch not answered yet");
        } else {
            prefetch.deliver(callback);
        }
    }

    /**
     * The answer of a finished prefetch of the request with these options (baseURL, url), or null.
     */
    public JSONObject getPrefetchedData(JSONObject options) {
        Prefetch prefetch = prefetches.get(PrefetchUtils.buildCacheKey(options, null));
        return prefetch == null || prefetch.done.getCount() > 0 ? null : prefetch.data;
    }

    /**
     * The request channels (mrnChannel) of the prefetches started so far.
     */
    public List<String> getChannels() {
        synchronized (channels) {
            return new ArrayList<>(channels);
        }
    }

    /**
     * Calls the MSI API "MSI.&lt;name&gt;" with the parameters, as the page at the URI would, and gives its answer
     * as a JSON object (null when it fails or does not answer in time).
     */
    public Object callMsi(String apiName, String scope, JSONObject params, Uri uri) {
        String name = apiName.startsWith(PrefetchUtils.MSI_PREFIX) ? apiName.substring(PrefetchUtils.MSI_PREFIX.length()) : apiName;
        Context context = MsiEnvironment.getContext();
        if (context == null) {
            return null;
        }
        try {
            MsiCallback call = MsiApiPortal.getInstance(context).invoke(name, params == null ? "{}" : params.toString());
            if (!call.await(MSI_TIMEOUT_MS) || !call.isSuccess() || call.getData() == null) {
                return null;
            }
            return new JSONObject(gson.toJson(call.getData()));
        } catch (Exception e) {
            PrefetchUtils.logError("mrn_prefetch_msi_error", e, apiName);
            return null;
        }
    }

    /**
     * The URL in one form: the query parameters sorted by name, so that one request gives one key.
     */
    public String processUrl(String url) {
        if (url == null) {
            return null;
        }
        HttpUrl httpUrl = HttpUrl.parse(url.trim());
        if (httpUrl == null || httpUrl.querySize() < 2) {
            return url.trim();
        }
        List<String> names = new ArrayList<>(httpUrl.queryParameterNames());
        java.util.Collections.sort(names);
        HttpUrl.Builder builder = httpUrl.newBuilder().query(null);
        for (String n : names) {
            for (String v : httpUrl.queryParameterValues(n)) {
                builder.addQueryParameter(n, v);
            }
        }
        return builder.build().toString();
    }

    public synchronized PrefetchJsEngine getJsEngine() {
        if (jsEngine == null) {
            jsEngine = new PrefetchJsEngine();
        }
        return jsEngine;
    }

    public Gson getGson() {
        return gson;
    }
}

/*
 * Describes one download: its URL, HTTP method, headers, an optional target file path and its
 * callbacks, all assembled through RequestBuilder. The constructor uses the DownloadManager given
 * to the builder or, if none was given, the shared instance. If that manager's config asks for it,
 * the constructor also rewrites the URL to HTTPS. enqueue hands the request to the manager for
 * asynchronous work, execute returns the result of manager.sync, and cancel passes the request to
 * manager.cancel. The package-private cacheKey and callback fields are read directly by
 * DownloadTask.
 */
package com.sankuai.statictunnel.download;

import android.text.TextUtils;

import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.common.HeaderMap2;
import com.sankuai.statictunnel.common.ResourceCallback;
import com.sankuai.statictunnel.common.TaskCallback;
import com.sankuai.statictunnel.utils.ContextUtils;

import java.util.List;

public class DownloadRequest {

    private String url;
    private String name;
    private final String method;
    private HeaderMap2 headers;
    private TaskCallback listener;
    private String filePath;
    /**
     * True exactly when the builder was given a non-empty filePath. It selects the label that
     * enqueue and execute log.
     */
    private boolean saveToFile;

    private DownloadManager manager;

    private String tag;
    String cacheKey;
    ResourceCallback callback;

    boolean started;
    boolean sync;
    boolean finished;

    /**
     * Declared volatile so that a write from one thread becomes visible to another thread that
     * reads it without locking.
     */
    volatile boolean canceled;

    private DownloadRequest(RequestBuilder requestBuilder) {
        url = requestBuilder.url;
        method = requestBuilder.method;
        headers = requestBuilder.headers;
        name = requestBuilder.name;
        listener = requestBuilder.listener;
        filePath = requestBuilder.filePath;
        // TextUtils.isEmpty treats both null and "" as empty, so either value leaves saveToFile
        // false.
        if (!TextUtils.isEmpty(filePath)) {
            saveToFile = true;
        }

        if (requestBuilder.manager != null) {
            manager = requestBuilder.manager;
        } else {
            manager = DownloadManager.getInstance();
        }

        // The manager must already be resolved at this point, because the HTTPS switch is read
        // from that manager's config.
        if (manager.config.getHttpToHttps()) {
            url = ContextUtils.convertToHttps(url);
        }

        tag = requestBuilder.tag;

        cacheKey = requestBuilder.cacheKey;
        if (requestBuilder.callback != null) {
            callback = requestBuilder.callback;
        }
    }

    public String getUrl() {
        return url;
    }

    void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getMethod() {
        return method;
    }

    public HeaderMap2 getHeaders() {
        return headers;
    }

    public TaskCallback getListener() {
        return listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSaveToFile() {
        return saveToFile;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private void logEvent(String action, String type) {
        TunnelLogger.logInfo("Task:" + hashCode() + "|" + url +"|Manager:"
                + manager.hashCode() + "|"+ action +"|" + type);
    }

    public void enqueue() {
        // An asynchronous request with no listener is dropped after a single log line and never
        // reaches the manager. execute has no such check.
        if (listener == null) {
            TunnelLogger.logInfo("url" + url + "taskListener is null, task finished.");
            return;
        }

        logEvent("async", saveToFile? filePath: "byte[]");
        manager.submit(this);
    }

    public DownloadResult execute() {
        logEvent("sync", saveToFile?filePath: "byte[]");
        return manager.sync(this);
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        TunnelLogger.logInfo("Task:" + hashCode() + " is trying to be canceled.");
        manager.cancel(this);

    }

    @Override
    public String toString() {
        return "{url:" + url + "method:" + method + "header:" + headers + "downloadManager:" + manager + "}";
    }

    /**
     * Collects settings for DownloadRequest. The method defaults to "GET" and headers start as an
     * empty HeaderMap2. build passes the builder's own header map to the request without copying
     * it, so two requests built from one builder share the same header object.
     */
    public static class RequestBuilder {
        private String method = "GET";
        private String url;
        private String name;
        private HeaderMap2 headers;
        private TaskCallback listener;
        private String filePath;
        private DownloadManager manager;
        private String tag;
        private String cacheKey;
        private ResourceCallback callback;

        public RequestBuilder() {
            headers = new HeaderMap2();
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setManager(DownloadManager manager) {
            this.manager = manager;
            return this;
        }

        public RequestBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public RequestBuilder addHeader(String key, String value) {
            headers.addValue(key, value);
            return this;
        }

        public RequestBuilder addHeaders(String key, List<String> values) {
            headers.addValues(key, values);
            return this;
        }

        /**
         * Adds a cache-control value. onlyIfCached writes to the same key, so calling both leaves
         * both directives under it if HeaderMap2 keeps repeated values.
         */
        public RequestBuilder noCache() {
            headers.addValue("cache-control", "no-cache");
            return this;
        }

        public RequestBuilder onlyIfCached() {
            headers.addValue("cache-control", "only-if-cached");
            return this;
        }

        public RequestBuilder setListener(TaskCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A non-empty path here makes the built request report isSaveToFile as true.
         */
        public RequestBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public RequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public RequestBuilder setCallback(ResourceCallback callback) {
            this.callback = callback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}

/*
 * Describes one upload (target URL, method, headers, local file path, media type and result
 * listener) and starts or cancels it through an UploadManager. UploadTaskBuilder collects the
 * values and build() passes them to the private constructor. The task uses the builder's manager
 * or, when none is set, UploadManager.getInstance(). start() hands the task to the manager's
 * enqueue, after which the manager sets the package-private queued and canceled flags on its
 * worker thread.
 */
package com.sankuai.statictunnel.upload;

import android.text.TextUtils;

import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.common.HeaderMap2;
import com.sankuai.statictunnel.common.ResourceCallback;
import com.sankuai.statictunnel.common.TaskCallback;

import java.util.Map;

public class UploadTask {

    private String url;
    private final String method;
    private HeaderMap2 headers;
    private String fileName;
    private TaskCallback listener;
    private String filePath;
    /**
     * True when filePath is non-empty; start() uses it to choose between logging the path and
     * logging "byte[]".
     */
    private boolean hasFilePath;
    private String tag;
    private String mediaType;
    private UploadManager manager;
    /**
     * Set by UploadManager.enqueue on its worker, so a task is submitted once however often
     * start() is called.
     */
    boolean queued;
    /**
     * Set by UploadManager.cancel on its worker; progress and results arriving afterwards are
     * dropped there.
     */
    boolean canceled;
    volatile boolean finished;

    /**
     * Receives the built ResourceInfo on the pool thread before the first attempt is sent.
     */
    ResourceCallback progressCallback;

    private UploadTask(UploadTaskBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // The builder's HeaderMap2 is assigned directly, so headers added to the builder after
        // build() reach this task too.
        this.headers = builder.headers;
        this.fileName = builder.fileName;
        this.listener = builder.listener;
        this.filePath = builder.filePath;
        if (!TextUtils.isEmpty(this.filePath)) {
            hasFilePath = true;
        }
        if (builder.manager != null) {
            this.manager = builder.manager;
        } else {
            // The first such call creates the shared manager, which reads the Horn config and
            // starts its worker thread and pool.
            this.manager = UploadManager.getInstance();
        }
        this.tag = builder.tag;
        this.mediaType = builder.mediaType;
        if (builder.progressCallback != null) {
            this.progressCallback = builder.progressCallback;
        }
    }

    public String getUrl() {
        return url;
    }

    void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public String getFileName() {
        return fileName;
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

    public boolean hasFilePath() {
        return hasFilePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void start() {
        // A task without a listener returns here and never reaches the manager, so nothing is
        // uploaded.
        if (listener == null) {
            TunnelLogger.logInfo("url" + url +
                    "taskListener is null, task finished.");
            return;
        }
        String logUrlOrPath = hasFilePath ? filePath : "byte[]";
        logEvent("async", logUrlOrPath);
        // Returns at once; the upload runs later on a pool thread and its outcome goes to the
        // listener.
        manager.enqueue(this);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        TunnelLogger.logInfo("Task:" + hashCode() + " is trying to be canceled.");
        // Asynchronous; an upload already running is not interrupted, but its progress, success
        // and failure callbacks are dropped.
        manager.cancel(this);
    }

    /**
     * Includes the task's and manager's hash codes so log lines from one task or one manager can
     * be matched.
     */
    private void logEvent(String event, String logUrlOrPath) {
        TunnelLogger.logInfo(new StringBuilder()
                .append("Task:")
                .append(hashCode())
                .append("|")
                .append(url)
                .append("|Manager:")
                .append(manager.hashCode())
                .append("|")
                .append(event)
                .append("|")
                .append(logUrlOrPath)
                .toString());
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("{url:")
                .append(url)
                .append("method:")
                .append(method)
                .append("header:")
                .append(headers)
                .append("uploadManager:")
                .append(manager)
                .append("}")
                .toString();
    }

    public static class UploadTaskBuilder {
        private String url;
        /**
         * Used when setMethod is never called; only POST switches UploadRunnable to a multipart
         * body.
         */
        private String method = "PUT";
        private UploadManager manager;
        private HeaderMap2 headers = new HeaderMap2();
        private String fileName;
        private String mediaType;
        private TaskCallback listener;
        private String filePath;
        private String tag;
        private ResourceCallback progressCallback;

        public UploadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UploadTaskBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public UploadTaskBuilder setManager(UploadManager manager) {
            this.manager = manager;
            return this;
        }

        public UploadTaskBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public UploadTaskBuilder addHeader(String name, String value) {
            this.headers.addValue(name, value);
            return this;
        }

        public UploadTaskBuilder addHeaders(Map<String, String> headers) {
            // A null map is ignored; each entry goes through addValue just as addHeader does.
            if (headers == null) {
                return this;
            }
            for (String key : headers.keySet()) {
                this.headers.addValue(key, headers.get(key));
            }
            return this;
        }

        public UploadTaskBuilder setMediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public UploadTaskBuilder setListener(TaskCallback listener) {
            this.listener = listener;
            return this;
        }

        public UploadTaskBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public UploadTaskBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public UploadTaskBuilder setProgressCallback(ResourceCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        /**
         * Each call makes a new task, and every task built from one builder shares its header map.
         */
        public UploadTask build() {
            return new UploadTask(this);
        }
    }
}

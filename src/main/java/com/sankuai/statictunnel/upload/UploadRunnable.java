/*
 * Performs one upload on a pool thread. It turns the task into a ResourceInfo, hands that to the
 * task's progressCallback, and sends it through the TunnelClient with a freshly built file body on
 * each attempt, retrying while the result code is configured as retryable. After the last attempt
 * it reads the response body and reports one onSuccess or onFailure to the UploadCallback, if one
 * is set; progress is reported as the body is written.
 */
package com.sankuai.statictunnel.upload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.Tunnel.TunnelClient;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.ErrorCodes;
import com.sankuai.statictunnel.common.HeaderMap2;
import com.sankuai.statictunnel.common.ResourceInfo;
import com.sankuai.statictunnel.download.DownloadResult;

import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadRunnable implements Runnable {

    private final TunnelConfig config;

    private final TunnelClient tunnel;

    private final UploadTask task;

    /**
     * Set by UploadManager before execute; while it is null, results are worked out but not
     * reported.
     */
    private UploadCallback listener;

    private final String tag = "UploadRunnable";

    public UploadRunnable(TunnelClient tunnel, UploadTask task, TunnelConfig config) {
        this.tunnel = tunnel;
        this.task = task;
        this.config = config;
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart(task);
        }
        ResourceInfo request = buildRequest(task);
        if (task.progressCallback != null) {
            task.progressCallback.onResult(request);
        }
        // Extra attempts after the first: 2 gives up to 3 attempts, 0 gives exactly one.
        int retry = config.getMaxRetries();
        Response response = null;
        int retryCode = -1;
        Exception exception = null;
        // A previous attempt's response is closed before the next attempt so its resources are
        // released.
        do {
            if (response != null) {
                CloseableUtils.closeQuietly(response);
                response = null;
            }
            try {
                // A fresh body per attempt makes progress restart from zero on each retry.
                response = tunnel.executeRequest(request, buildBody(task));
                retryCode = response.code();
                // Cleared so an earlier attempt's exception cannot outlive a later attempt that
                // got a response.
                exception = null;
                TunnelLogger.logInfo("Runnable:" + this.hashCode() + ", client:" + tunnel.hashCode());
            } catch (Exception e) {
                // Exceptions are mapped to codes too, so a configured code can retry network
                // errors and not only HTTP statuses.
                retryCode = ErrorCodes.codeOf(e);
                TunnelLogger.logInfo("uploadTask:" + task.hashCode() + ";download retry:" + retry + ";retryCode:" + retryCode);
                exception = e;
            }
        } while (--retry >= 0 && shouldRetry(retryCode));

        byte[] bytes = null;
        try {
            // If every attempt threw, response is null; the exception from that is caught here and
            // bytes stays null. Reading the body also consumes it.
            bytes = response.body().bytes();
            TunnelLogger.logInfo("static tunnel response:" + new String(bytes));
        } catch (Exception e) {
            e.printStackTrace();
            // When every attempt threw, exception is set and the && stops before response.code();
            // a failed body read counts as failure only on a 2xx, while a non-2xx keeps its status
            // with a null body.
            if (exception == null && response.code()/100 == 2) {
                exception = e;
            }
        }
        if (exception != null) {
            notifyFailure(exception, task, 0, null);
            return;
        }

        // Integer division groups statuses by hundreds, so 200 to 299 pass, while 404 becomes a
        // failure whose code is 404 and whose body is the error response.
        if (response.code()/100 != 2) {
            notifyFailure(new IllegalStateException("http code:" + response.code()), task, response.code(), bytes);
            return;
        }
        // notify success
        if (listener != null) {
            DownloadResult.ResultBuilder builder = new DownloadResult.ResultBuilder()
                    .setBody(bytes)
                    .setSuccess(true)
                    .setCode(ErrorCodes.CODE_OK);

            HeaderMap2 headerMap = new HeaderMap2();

            // Every header name with at least one value is copied with all its values; setHeaders
            // is handed the same map each time.
            for (String name: response.headers().names()) {
                List<String> values = response.headers(name);
                if (values.size() > 0) {
                    headerMap.addValues(name, values);
                    builder.setHeaders(headerMap);
                }
            }
            DownloadResult result = builder.build();
            // The tag records the URL of the request that produced this response, which OkHttp
            // reports after any redirects.
            result.tag = response.request().url().toString();
            listener.onSuccess(task, result);
        }
    }

    // a request is retried only for result codes listed in the config
    private boolean shouldRetry(int retryCode) {
        return config.getBypassHosts().contains(String.valueOf(retryCode));
    }

    private void notifyFailure(Exception e, UploadTask task, int responseCode, byte[] body) {
        int errorCode = 0;
        // Zero marks a failure without an HTTP status, so the code comes from the exception; any
        // other value is the HTTP status itself.
        if (responseCode == 0) {
            errorCode = ErrorCodes.codeOf(e);
        } else {
            errorCode = responseCode;
        }
        int code = errorCode;
        String errorString = "exception message:" + e.getMessage();
        DownloadResult result = buildResult(e,
                code,
                errorString,
                body);
        if (listener != null) {
            listener.onFailure(task, result);
        }
    }

    public DownloadResult buildResult(Exception e,
                                      int code,
                                      String errMsg,
                                      byte[] body) {
        DownloadResult result = new DownloadResult.ResultBuilder()
                .setBody(body)
                .setSuccess(false)
                .setException(e)
                .setCode(code)
                .build();
        TunnelLogger.logException(errMsg, e);
        return result;
    }

    private ResourceInfo buildRequest(UploadTask task) {
        String url = task.getUrl();
        String mediaType = task.getMediaType();
        String method = task.getMethod();
        final Map<String, String> headersMap = new HashMap<>();
        // Flattens the headers into a plain map; if a name is visited more than once, the last
        // value visited wins.
        task.getHeaders().forEachEntry(new HeaderMap2.PairVisitor() {
            @Override
            public void visit(String name, String value) {
                headersMap.put(name, value);
            }
        });
        return new ResourceInfo(url, mediaType, method, headersMap);
    }

    private RequestBody buildBody(final UploadTask task) {
        String method = task.getMethod();
        // POST in any letter case sends a multipart form with the file as part "file"; every other
        // method, including the default PUT, sends the raw file as the body.
        if ("POST".equalsIgnoreCase(method)) {
            return MultipartBodyFactory
                    .createBody(task.getFilePath(), this.task.getMediaType(), new FileRequestBody.ProgressListener() {
                        @Override
                        public void onProgress(long progressBytes, long totalBytes) {
                            if (listener != null) {
                                listener.onProgress(task, progressBytes, totalBytes);
                            }
                        }
                    });
        }
        return new FileRequestBody(task.getFilePath(), task.getMediaType(), new FileRequestBody.ProgressListener() {
            @Override
            public void onProgress(long progressBytes, long totalBytes) {
                if (listener != null) {
                    listener.onProgress(task, progressBytes, totalBytes);
                }
            }
        });
    }

    /**
     * Called from the pool thread running the upload; UploadManager reposts each call to its
     * worker thread.
     */
    public interface UploadCallback {
        void onStart(UploadTask task);

        void onProgress(UploadTask task, long current, long total);

        void onSuccess(UploadTask task, DownloadResult results);

        void onFailure(UploadTask task, DownloadResult results);
    }
}

/*
 * Runs one DownloadRequest through a TunnelClient. It reports start, builds a ResourceInfo for the
 * request's callback, and calls execute2 with retries. It then sorts the outcome into one of three
 * cases: an exception failure, a non-2xx HTTP error, or a success. A successful body is streamed
 * into a byte array when the declared length is positive and below the config's bufferLimit;
 * otherwise it goes into a new temp file in tempDir, and either form is passed on as a
 * DownloadData. Each onSuccess or onError notification is followed by client.remove(request).
 */
package com.sankuai.statictunnel.download;

import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.Tunnel.TunnelClient;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.ErrorCodes;
import com.sankuai.statictunnel.common.HeaderMap2;
import com.sankuai.statictunnel.common.ResourceInfo;
import com.sankuai.statictunnel.utils.ContextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask implements Runnable {

    private final String tag = "DownloadManagerCore";
    private final TunnelClient client;
    private final DownloadRequest request;
    private final TunnelConfig config;
    private final File tempDir;
    /**
     * Optional, and every notification checks it for null. It must be set before run starts for
     * onStart to be received.
     */
    private TaskListener listener;

    public DownloadTask(TunnelClient client, DownloadRequest request, TunnelConfig config, File tempDir) {
        this.client = client;
        this.request = request;
        this.config = config;
        this.tempDir = tempDir;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart(request);
        }

        // The callback receives the URL, cache key, method and flattened headers before any
        // network call is made.
        ResourceInfo resourceInfo = buildRequestInfo(request);
        if (request.callback != null) {
            request.callback.onResult(resourceInfo);
        }

        //execute, retrying while the result code is retryable
        int priority = config.getMaxRetries();
        Exception error = null;
        Response2 response = null;
        int retryCode = 0;
        do {
            if (response != null) {
                CloseableUtils.closeQuietly(response.getBody());
                response = null;
            }
            try {
                response = client.execute2(request, resourceInfo);
                retryCode = response.getCode();
                error = null;
                TunnelLogger.logInfo("Runnable:" + hashCode() + ", client:" + client.hashCode());
            } catch (Exception e) {
                // On an exception the code comes from ErrorCodes.codeOf, so a thrown exception can
                // also trigger a retry.
                retryCode = ErrorCodes.codeOf(e);
                TunnelLogger.logInfo("downloadTask:" + request.hashCode() + ";download retry:" + priority + ";retryCode:" + retryCode);
                error = e;
            }
        } while (--priority >= 0 && shouldRetry(retryCode));

        //notify fail
        if (error != null) {
            // error is non-null only when the last attempt threw. In that case response was
            // cleared at the top of the same pass, so the HTTP checks below always run with a
            // response present.
            notifyFailure(error, request, 0);
            return;
        }

        //notify http error
        if(response.getCode() / 100 != 2){
            int contentLength = (int) response.getContentLength();
            notifyError(new IllegalStateException("http code:" + response.getCode()), request,
                    response.getCode(), ContextUtils.readBytes(response.getBody(), contentLength));
            return;
        }

        handleResponse(response);
    }

    /**
     * DownloadData.complete is set from the response's cached flag.
     */
    private void handleResponse(Response2 response) {
        //notify success
        DownloadData downloadData = new DownloadData();
        downloadData.setHeaders(response.getHeaders());
        downloadData.setComplete(response.isCached());
        TunnelLogger.logInfo("Runnable:" + hashCode() + ", response:" + response.hashCode());

        //0 < length < bufferLimit, to bytes
        long contentLength = response.getContentLength();
        // A length of 0 or less is treated as unknown and goes to a temp file, as does any length
        // at or above bufferLimit. For example, with bufferLimit 1000, a 999-byte body stays in
        // memory and a 1000-byte body goes to disk.
        if (contentLength < config.bufferLimit && contentLength > 0) {
            TunnelLogger.logMessage(tag, "response to bytes data");
            OutputStream output = new ByteArrayOutputStream((int) contentLength);
            if (readResponse(response, output, request)) {
                downloadData.setBytes(((ByteArrayOutputStream) output).toByteArray());
            } else {
                // readResponse has already reported the failure and removed the request, so
                // nothing more is sent here.
                return;
            }
        } else {
            //otherwise, to temp File
            TunnelLogger.logMessage(tag, "response to temp file");
            File tempFile = null;
            FileOutputStream output;
            try {
                tempFile = createTempFile(request);
                output = new FileOutputStream(tempFile);
            } catch (Exception e) {
                // The body would otherwise stay open, because readResponse, which normally closes
                // it, is never reached.
                CloseableUtils.closeQuietly(response.getBody());
                notifyFailure(e, request, ErrorCodes.ERR_IO_FAILED);
                return;
            }
            if (readResponse(response, output, request)) {
                downloadData.setFile(tempFile);
            } else {
                return;
            }
        }
        notifySuccess(request, downloadData);
    }

    /**
     * Copies the whole body to output in 2048-byte chunks and closes both streams in every case.
     * On an exception it reports the failure itself through notifyFailure and returns false, so
     * callers only need to stop. A return of true means output holds the full body.
     */
    private boolean readResponse(Response2 response, OutputStream output, DownloadRequest request) {
        //read stream buffer
        long contentLength = response.getContentLength();
        int buffer = 2048;
        byte[] bytes = new byte[buffer];
        TunnelLogger.logInfo("Response:" + response.hashCode() + " begin to read network io.");

        InputStream body = null;
        try {
            body = response.getBody();
            //download
            if (contentLength > 0) {
                int hasReadNum = 0;
                while (true) {
                    int read = body.read(bytes);
                    if (read == -1) {
                        break;
                    }
                    hasReadNum += read;
                    output.write(bytes, 0, read);
                    notifyProgress(request, contentLength, hasReadNum);
                }
            } else {
                //might no-contentLength
                while (true) {
                    int read = body.read(bytes);
                    if (read == -1) {
                        break;
                    }
                    output.write(bytes, 0, read);
                }
            }

            output.flush();
            TunnelLogger.logInfo("Response:" + response.hashCode() + " finished network io.");
        } catch (Exception e) {
            notifyFailure(e, request, 0);
            return false;
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (IOException e) {
                    TunnelLogger.logException("fileOutputStreamFlush:", e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    TunnelLogger.logException("fileOutputStreamClose:", e);
                }
            }
        }
        return true;
    }

    private void notifySuccess(DownloadRequest request, DownloadData downloadData) {
        if (listener != null) {
            listener.onSuccess(request, downloadData);
        }
        client.remove(request);
    }

    /**
     * The name is the current time in milliseconds, an underscore and the request's hash code,
     * URL-encoded. A leftover file with the same name is deleted and then recreated empty.
     */
    private File createTempFile(DownloadRequest request) throws IOException {
        File tempFile = new File(tempDir, buildTempName(request.hashCode()));
        if (tempFile.exists()) {
            boolean deleteResult = tempFile.delete();
            TunnelLogger.logInfo("Runnable:" + hashCode() + "delete temp file" + deleteResult + ", create temp file");
        }
        tempFile.createNewFile();
        return tempFile;
    }

    /**
     * Every Java platform must support UTF-8, so the fallback name is not expected to be reached.
     */
    private String buildTempName(int hash) {
        try {
            return URLEncoder.encode(System.currentTimeMillis() + "_" + hash, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "temp.error";
    }

    /**
     * Only success, exception, body and code are set. Headers, file path and the cached and
     * retryable flags stay at their defaults.
     */
    public DownloadResult buildResult(Exception e, int code, byte[] body) {
        return new DownloadResult.ResultBuilder()
                .setSuccess(false)
                .setException(e)
                .setBody(body)
                .setCode(code)
                .build();
    }

    private void notifyFailure(Exception e, DownloadRequest request, int code) {
        notifyError(e, request, code, null);
    }

    /**
     * A code of 0 means no code was given, so one is derived from the exception. The request is
     * removed from the client after the listener has been told.
     */
    private void notifyError(Exception e, DownloadRequest request, int code, byte[] body) {
        if (code == 0) {
            code = ErrorCodes.codeOf(e);
        }
        TunnelLogger.logException("exception message:" + e.getMessage(), e);
        DownloadResult downloadResult = buildResult(e, code, body);
        if (listener != null) {
            listener.onError(request, downloadResult);
        }
        client.remove(request);
    }

    /**
     * A code is retried only when its decimal string, such as "503", is contained in the
     * collection returned by config.getBypassHosts().
     */
    private boolean shouldRetry(int code) {
        return config.getBypassHosts().contains(String.valueOf(code));
    }

    private void notifyProgress(final DownloadRequest request, final long contentLength, final long hasReadNum) {
        if (listener != null) {
            listener.onProgress(request, hasReadNum, contentLength);
        }
    }

    /**
     * HeaderMap2 may hold several values for one key, but HashMap.put keeps only the last value
     * visited for each key.
     */
    private ResourceInfo buildRequestInfo(DownloadRequest request) {
        String url = request.getUrl();
        String cacheKey = request.cacheKey;
        String method = request.getMethod();
        final Map<String, String> headers = new HashMap<>();
        request.getHeaders().forEachEntry(new HeaderMap2.PairVisitor() {
            @Override
            public void visit(String key, String value) {
                headers.put(key, value);
            }
        });
        return new ResourceInfo(url, cacheKey, method, headers);
    }

    /**
     * run calls these directly on its own thread, and each run ends with at most one onError or
     * onSuccess.
     */
    public interface TaskListener {

        void onStart(DownloadRequest request);

        void onProgress(DownloadRequest request, long current, long total);

        void onError(DownloadRequest request, DownloadResult downloadResult);

        void onSuccess(DownloadRequest request, DownloadData downloadData);
    }
}

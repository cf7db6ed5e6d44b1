/*
 * Downloads one URL by HTTP GET into a cache file, encrypting the bytes on the way when the target
 * path is an encrypted one, then checks the file length and moves the file to the target path.
 * prepareCachePath fixes the cache file name, downloadFile streams the response into it while
 * reporting progress and leaving the read loop once the task is stopped or suspended,
 * checkFileLength compares the file with the expected size, finishDownload moves it and
 * removeCache deletes it. contentLength starts at -1 and, if still unknown, is taken from the
 * response in downloadFile and stored in the task info extra, where checkFileLength reads it.
 */
package com.sankuai.xm.file.transfer.download;

import android.text.TextUtils;

import com.sankuai.xm.base.util.FileUtil;
import com.sankuai.xm.base.util.IOUtil;
import com.sankuai.xm.base.util.net.NetUtil;
import com.sankuai.xm.file.FileManager;
import com.sankuai.xm.file.bean.TransferInfo;
import com.sankuai.xm.file.util.HashUtil;
import com.sankuai.xm.file.util.TransferLog;
import com.sankuai.xm.integration.crypto.CryptoProxy;
import com.sankuai.xm.monitor.statistics.TransferStatistics;
import com.sankuai.xm.network.http.HttpFactory;
import com.sankuai.xm.network.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonDownloadTask extends BaseDownloadTask {
    /**
     * 请求的url
     */
    private String url;
    /**
     * 请求的header
     */
    private HashMap<String, Object> headers;
    /**
     * 缓存文件key
     */
    private String cacheKey;
    /**
     * 缓存文件路径
     */
    private String cachePath;
    /**
     * 目标文件路径
     */
    private String targetPath;
    /**
     * 文件size
     */
    private long contentLength;
    /**
     * 是否加密
     */
    private boolean encrypted;

    /**
     * Headers are copied into a fresh map, so a null map throws NullPointerException from putAll;
     * whether the download is encrypted is decided once here from the target path.
     */
    public CommonDownloadTask(String cacheKey, String targetPath, String url, Map<String, Object> headers) {
        super(-1, -1);
        this.cacheKey = cacheKey;
        this.targetPath = targetPath;
        this.contentLength = -1;
        this.url = url;
        this.headers = new HashMap<>();
        this.headers.putAll(headers);
        encrypted = CryptoProxy.getInstance().isEncryptedPath(targetPath);
    }

    @Override
    public void createTaskInfo() {
        TransferInfo info = new TransferInfo();
        info.setState(1);
        info.setFilePath(targetPath);
        info.setProgress(0L);
        info.setTotal(0L);
        info.setFileSize(contentLength);
        info.getExtra().setContentLength(contentLength);
        info.getExtra().setUrl(url);
        info.getExtra().setCacheKey(cacheKey);
        info.setType(3);
        this.info = info;
    }

    /**
     * The cache name joins cacheKey and the MD5 of the URL, for example key abc gives the root
     * path plus /.cache/abc_ and the URL hash, so the same key and URL map to one cache path; once
     * set, the path is kept and the method always returns true.
     */
    @Override
    public boolean prepareCachePath() {
        String rootPath = FileManager.getInstance().getRootPath();
        String cachePathDir = rootPath + "/.cache/";
        if (TextUtils.isEmpty(cachePath)) {
            String urlMd5 = HashUtil.hash("MD5", url, "UTF-8");
            cachePath = cachePathDir + cacheKey + "_" + urlMd5;
        }
        return true;
    }

    @Override
    public boolean downloadFile() {
        // A fresh random request id is sent as a header and appears in the log lines, tying client
        // logs to one HTTP attempt.
        String requestId = UUID.randomUUID().toString();
        TransferLog.info("CommonDownloadTask::downloadFile =>request-Id is: %s , url: %s", requestId, url);
        String exceptionMessage = "url:" + url + " ";
        HttpRequest request = null;
        InputStream inputStream = null;
        OutputStream outStream = null;
        TransferStatistics.Builder statistics = TransferStatistics.Builder.getInstance();
        try {
            info.getStatistics().url = url;
            request = HttpFactory.createRequest(url);
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue().toString());
            }
            request.addHeader("Connection", "Keep-Alive");
            request.addHeader("Request-Id", requestId);
            request.setMethod("GET");
            request.setConnectTimeout(30000);
            request.setReadTimeout(30000);
            info.getStatistics().transferredBytes = 0L;
            // Any leftover cache file is deleted first so each attempt writes into an empty file
            // and the later length check sees only this response.
            if (FileUtil.exists(cachePath)) {
                FileUtil.delete(cachePath);
            }
            FileUtil.mkdirs(new java.io.File(cachePath).getParent());
            // The status is recorded before checkResponse so the statistics carry it even when the
            // response is rejected.
            statistics.setStatusCode(request.getResponseCode())
                    .setStatusMessage(request.getResponseMessage());
            boolean result = checkResponse(request);
            if (!result) {
                return false;
            }
            inputStream = new BufferedInputStream(request.getInputStream());
            outStream = new BufferedOutputStream(FileUtil.openOutputStream(cachePath, true));
            // The encrypting stream wraps the buffered file stream, so the cache holds encrypted
            // bytes and checkFileLength must compare against the encrypted length.
            if (encrypted) {
                outStream = CryptoProxy.getInstance().wrapOutputStream(outStream, 0);
            }
            info.getStatistics().requestInfo = "RequestId:" + requestId;
            // If the length is still -1 after this, p is negative on every chunk and no progress
            // update is sent.
            if (contentLength == -1) {
                contentLength = request.getContentLength();
                info.getExtra().setContentLength(contentLength);
            }
            double bytesRead = 0;
            int percent = -1;
            int byteCount;
            byte[] buffer = new byte[1024];
            // 停止或暂停时结束读取，已读内容照常写出
            while ((byteCount = inputStream.read(buffer)) > 0 && !isStoppedOrSuspended()) {
                // The flag is tested after each read, so a chunk read once the flag is set is
                // dropped rather than written.
                outStream.write(buffer, 0, byteCount);
                bytesRead += byteCount;
                // Progress is sent only when the whole percent rises: with contentLength 2048 and
                // reads that fill the 1024-byte buffer, p goes 50 then 100, giving two updates and
                // one log line at 100.
                int p = (int) ((bytesRead * 100) / contentLength);
                if (p > percent) {
                    updateProgress((long) bytesRead, contentLength);
                    if (p % 20 == 0) {
                        TransferLog.info("CommonDownloadTask::downloadFile => [requestId:%s] percent: %d", requestId, p);
                    }
                    percent = p;
                }
            }
            outStream.flush();
            statistics.setStep(102).setRatio(2f).setHost(request.getHost()).setBytes((long) bytesRead).report();
            // True is also returned when the loop ended by stop or suspend, so a partial file
            // counts as downloaded at this step.
            return true;
        } catch (Exception e) {
            transferRecord.setExceptionName(e.getClass().getName());
            transferRecord.setExceptionMessage(e.getMessage());
            TransferLog.logException(requestId, e);
            saveError(exceptionMessage + e.getMessage(), requestId);
        } finally {
            // Network type, client IP and end time are recorded on every exit, including a
            // rejected response, before the streams and request are closed.
            transferRecord.setNetType(NetUtil.getNetworkType());
            String clientIp = NetUtil.getClientIp();
            transferRecord.setClientIp(clientIp);
            info.getStatistics().clientIp = clientIp;
            transferRecord.setEndTime(System.currentTimeMillis());
            IOUtil.close(inputStream);
            IOUtil.close(outStream);
            if (request != null) {
                request.close();
            }
        }
        return false;
    }

    @Override
    public boolean checkFileLength() {
        long contentLength = info.getExtra().getContentLength();
        // A length of -1 or 0 leaves nothing to compare, so the check passes.
        if (contentLength == -1 || contentLength == 0) {
            return true;
        }
        if (!FileUtil.exists(cachePath)) {
            TransferLog.error("CommonDownloadTask::checkFileLength noExist=>cachePath :%s", cachePath);
        }
        long localLength = FileUtil.length(cachePath);
        if (encrypted) {
            // The cache holds encrypted bytes, so the expected size is converted to its encrypted
            // length before comparing.
            contentLength = CryptoProxy.getInstance().getEncryptedLength(contentLength, 0);
        }
        if (localLength == contentLength) {
            TransferLog.info("CommonDownloadTask::checkFileLength => success length is %d", localLength);
            return true;
        } else {
            TransferLog.error("CommonDownloadTask::checkFileLength => length is %s ,size is %s , path is %s, downloadUrl is: %s", localLength, contentLength, cachePath, url);
            return false;
        }
    }

    @Override
    public boolean finishDownload() {
        if (FileUtil.move(cachePath, targetPath)) {
            TransferLog.info("CommonDownloadTask::finishDownload => move success path is %s cache file is %s", targetPath, cachePath);
            return true;
        } else {
            TransferLog.error("CommonDownloadTask::checkFileLength => move failed path is %s cache file is %s", targetPath, cachePath);
            return false;
        }
    }

    @Override
    public boolean removeCache() {
        TransferLog.info("CommonDownloadTask::removeCache => path is %s", cachePath);
        return FileUtil.delete(cachePath);
    }
}

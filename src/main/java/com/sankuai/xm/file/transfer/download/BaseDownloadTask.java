package com.sankuai.xm.file.transfer.download;

import com.sankuai.xm.file.util.TransferLog;
import com.sankuai.xm.network.http.HttpRequest;

/**
 * A download run as file steps: prepare picks the cache path, the transfer downloads into it, the check
 * compares its length, and the end moves it to the target (or deletes it when the download failed).
 */
public abstract class BaseDownloadTask extends AbstractDownloadTask implements DownloadStep {

    private boolean verified;

    public BaseDownloadTask(int type, long fpaId) {
        super(type, fpaId);
    }

    @Override
    public boolean prepare() {
        verified = false;
        return prepareCachePath();
    }

    @Override
    public boolean initBlocks() {
        return true;
    }

    @Override
    public boolean canRun() {
        return true;
    }

    @Override
    public boolean transferBlocks() {
        updateState(3);
        return downloadFile();
    }

    @Override
    public boolean verifyBlocks() {
        verified = checkFileLength();
        return verified;
    }

    @Override
    public boolean finalizeTask() {
        if (verified) {
            return finishDownload();
        }
        removeCache();
        return false;
    }

    /** Only a 200 (whole file) answer is downloaded. */
    protected boolean checkResponse(HttpRequest request) throws Exception {
        int code = request.getResponseCode();
        if (code != 200) {
            saveError("http status " + code, "-");
            TransferLog.error("BaseDownloadTask::checkResponse => status %d", code);
            return false;
        }
        return true;
    }
}

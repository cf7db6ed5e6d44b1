package com.sankuai.xm.file.transfer;

import com.sankuai.xm.file.bean.TransferInfo;

/**
 * One upload or download: its info (made by createTaskInfo), its result code and the listener that hears
 * its state, progress and errors.
 */
public abstract class TransferTask {

    protected static final int PREPARE_FAIL_CODE = TaskManager.PREPARE_FAIL_CODE;

    protected final int type;
    protected final long fpaId;
    protected final int index;
    protected final int total;
    protected TransferInfo info;
    protected TransferRecord transferRecord = new TransferRecord();
    private TransferListener listener;
    private int resultCode;
    private String lastError;

    protected TransferTask(int type, long fpaId, int index, int total) {
        this.type = type;
        this.fpaId = fpaId;
        this.index = index;
        this.total = total;
    }

    /** Makes the task's info; its manager calls it once the task is built, before the task starts. */
    public abstract void createTaskInfo();

    public abstract int start();

    public abstract int stop();

    public abstract int suspend();

    public abstract int resume();

    public TransferInfo getTaskInfo() {
        return info;
    }

    public TransferRecord getTransferRecord() {
        return transferRecord;
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public int getResultCode() {
        return resultCode;
    }

    protected void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    protected void updateState(int state) {
        info.setState(state);
        if (listener != null) {
            listener.onStateChanged(info, state);
        }
    }

    protected void updateProgress(long progress, long total) {
        info.setProgress(progress);
        info.setTotal(total);
        info.getStatistics().transferredBytes = progress;
        if (listener != null) {
            listener.onProgress(info, progress, total);
        }
    }

    /** Keeps the text of the last error, told with the next error code. */
    protected void saveError(String message, String requestId) {
        lastError = message + " (request " + requestId + ")";
    }

    protected void notifyError(int code) {
        if (listener != null) {
            listener.onError(info, code, lastError == null ? "" : lastError);
        }
    }
}

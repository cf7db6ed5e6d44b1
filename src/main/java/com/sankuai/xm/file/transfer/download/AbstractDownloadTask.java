/*
 * Runs a download as a fixed sequence of DownloadHooks steps: prepare, initBlocks, then, if the
 * task is neither stopped nor suspended and canRun allows it, transferBlocks, verifyBlocks and
 * finalizeTask. stop and suspend only set the volatile stopped and suspended flags, which the
 * running steps can poll through isStoppedOrSuspended. After a failed transfer, or when the
 * transfer phase is skipped, the flags decide whether the run ends as stopped (state 5) or
 * suspended (state 4) with result code 0, or as an error with a code that is also passed to
 * notifyError. start and resume share prepareAndRun and run it on the caller's thread until the
 * run ends.
 */
package com.sankuai.xm.file.transfer.download;

import com.sankuai.xm.file.transfer.TransferTask;
import com.sankuai.xm.file.util.TransferLog;

public abstract class AbstractDownloadTask extends TransferTask implements DownloadHooks {
    protected volatile boolean stopped;
    protected volatile boolean suspended;
    public AbstractDownloadTask(int type, long fpaId) {
        super(type, fpaId, 0, 0);
        stopped = false;
        suspended = false;
    }
    @Override
    public int start() {
        // A stop or suspend made while the task was still queued makes the run end as stopped or
        // suspended.
        updateState(1);
        return prepareAndRun();
    }

    /**
     * Only raises the flag and returns at once; the run ends as stopped only after the current
     * step returns and the flag is read.
     */
    @Override
    public int stop() {
        stopped = true;
        return 0;
    }

    @Override
    public int suspend() {
        suspended = true;
        return 0;
    }

    /**
     * Clears only suspended, so a task that was also stopped still ends as stopped; the whole run,
     * prepare included, executes again synchronously.
     */
    @Override
    public int resume() {
        suspended = false;
        updateState(2);
        return prepareAndRun();
    }

    protected boolean isStoppedOrSuspended() {
        return stopped || suspended;
    }

    /**
     * A failed prepare returns PREPARE_FAIL_CODE directly, leaving state and result code as they
     * were and skipping notifyError and runTransfer.
     */
    private int prepareAndRun() {
        TransferLog.debug("AbstractDownloadTask::startImpl => task start: %d", info.getTaskId());
        info.getStatistics().startTime = System.currentTimeMillis();
        boolean prepared = prepare();
        if (!prepared) {
            TransferLog.error("AbstractDownloadTask::startImpl => prepare fail task quit: %d", info.getTaskId());
            return PREPARE_FAIL_CODE;
        }
        return runTransfer();
    }

    private int runTransfer() {
        long costTime = System.currentTimeMillis();
        boolean success;
        success = initBlocks();
        // costTime covers only initBlocks, not the transfer that follows.
        info.getStatistics().costTime = System.currentTimeMillis() - costTime;
        if (success == false) {
            setResultCode(11001);
            notifyError(11001);
            TransferLog.error("AbstractDownloadTask::startImpl => task quit [task id: %d] ERROR_UPLOAD_BLOCK_FAIL", info.getTaskId());
            return 11001;
        }

        if (!stopped && !suspended && canRun()) {
            success = transferBlocks();
            // stopped is checked before suspended, so a task with both flags set ends in state 5;
            // only a failure with neither flag set becomes error 11005.
            if (!success) {
                if (stopped) {
                    setResultCode(0);
                    updateState(5);
                    TransferLog.info("AbstractDownloadTask::startImpl => stop task quit [task id: %d]", info.getTaskId());
                    return 0;
                }
                if (suspended) {
                    setResultCode(0);
                    updateState(4);
                    TransferLog.info("AbstractDownloadTask::startImpl => suspend task quit [task id: %d]", info.getTaskId());
                    return 0;
                }
                setResultCode(11005);
                notifyError(11005);
                // finalizeTask still runs after a failed transfer, and its result does not change
                // the returned code.
                finalizeTask();
                TransferLog.error("AbstractDownloadTask::startImpl => task quit [task id: %d] ERROR_UPLOAD_BLOCK_FAIL", info.getTaskId());
                return 11005;
            }

            success = verifyBlocks();
            if (!success) {
                setResultCode(11003);
                notifyError(11003);
                finalizeTask();
                TransferLog.error("AbstractDownloadTask::startImpl => task quit [task id: %d] ERROR_UPLOAD_BLOCK_FAIL", info.getTaskId());
                return 11003;
            }

            success = finalizeTask();
            if (!success) {
                setResultCode(11004);
                notifyError(11004);
                TransferLog.error("AbstractDownloadTask::startImpl => task quit [task id: %d] ERROR_UPLOAD_BLOCK_FAIL", info.getTaskId());
                return 11004;
            }

            setResultCode(0);
            updateState(7);
            TransferLog.info("AbstractDownloadTask::startImpl => task finished: %d", info.getTaskId());
            return 0;
        }

        // Reached when a flag was already set before the transfer phase or canRun returned false;
        // with neither flag set the result is error 11002.
        if (stopped) {
            setResultCode(0);
            updateState(5);
            TransferLog.info("AbstractDownloadTask::startImpl => stop task quit [task id: %d]", info.getTaskId());
            return 0;
        }
        if (suspended) {
            setResultCode(0);
            updateState(4);
            TransferLog.info("AbstractDownloadTask::startImpl => suspend task quit [task id: %d]", info.getTaskId());
            return 0;
        }
        setResultCode(11002);
        notifyError(11002);
        TransferLog.error("AbstractDownloadTask::startImpl => task quit [task id: %d] ERROR_UPLOAD_BLOCK_FAIL", info.getTaskId());
        return 11002;
    }
}

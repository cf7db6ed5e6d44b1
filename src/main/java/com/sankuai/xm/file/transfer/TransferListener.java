package com.sankuai.xm.file.transfer;

import com.sankuai.xm.file.bean.TransferInfo;

/**
 * Hears what a transfer task does: its state (1 prepared, 2 resumed, 3 running, 4 suspended, 5 stopped,
 * 7 finished), its progress in bytes and its error (code and text).
 */
public interface TransferListener {

    void onStateChanged(TransferInfo taskInfo, int state);

    void onProgress(TransferInfo taskInfo, double progress, double total);

    void onError(TransferInfo taskInfo, int errCode, String errDesc);
}

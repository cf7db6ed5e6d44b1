/*
 * Player event hooks for buffering, readiness, start, synthesized data chunks with their size,
 * failure, stop and end.
 */
package com.meituan.ai.speech.embedtts.player;

import android.support.annotation.Keep;

@Keep
public interface TTSPlayerCallback {

    void onBuffer();

    void onReady();

    void onStart();

    void onDataSynthesised(byte[] data, int size);

    void onFailed(int errCode, String msg);

    void onStop();

    void onEnd();
}

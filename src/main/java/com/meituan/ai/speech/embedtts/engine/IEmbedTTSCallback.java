package com.meituan.ai.speech.embedtts.engine;

import android.support.annotation.Keep;

/**
 * 端上的 TTS 在完成 TTS 合成和抛错后，会通过此回调通知结果
 */
@Keep
public interface IEmbedTTSCallback {

    /**
     * @param audioData  TTS 的音频合成数据
     * @param duration   该条语音合成后的语音总长度
     * @param sampleRate 音频采样率
     */
    @Keep
    void success(int sequenceId, byte[] audioData, double duration, int sampleRate);

    /**
     * Failure carries only a text message, unlike TTSCallback, which also gives an error code.
     */
    @Keep
    void failed(int sequenceId, String msg);
}

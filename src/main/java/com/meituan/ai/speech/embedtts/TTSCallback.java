/*
 * Reports one token's synthesis outcome: audio bytes with sample rate, or an error code and
 * message.
 */
package com.meituan.ai.speech.embedtts;

import android.support.annotation.Keep;

@Keep
public interface TTSCallback {

    void success(String token, int sampleRate, byte[] audioData);

    void failed(String token, int errorCode, String msg);
}

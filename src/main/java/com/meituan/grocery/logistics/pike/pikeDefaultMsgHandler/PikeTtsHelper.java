/*
 * Speaks the text of a PikeTTSData through the TTS service found by ServiceLoaderUtil, then
 * repeats it until play_count is down to 1. It does nothing if the data, its text or the service
 * is missing.
 */
package com.meituan.grocery.logistics.pike.pikeDefaultMsgHandler;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.tts.TTSInterface;
import com.meituan.grocery.logistics.jservice.tts.TtsListener;
import com.meituan.grocery.logistics.pike.Models.PikeTTSData;

public class PikeTtsHelper {
    public static void playTts(PikeTTSData data) {
        TTSInterface ttsInterface = ServiceLoaderUtil.getService(TTSInterface.class, "tts-interface");
        if (data == null || TextUtils.isEmpty(data.voice_text) || ttsInterface == null) {
            return;
        }
        // 播放
        ttsInterface.speak(data.voice_text);
        // 添加监听
        ttsInterface.setListener(new TtsListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Worked case: play_count 3 gives one play now, then two more as the count drops
                // to 2 and then 1, whether each play ends in an error or a finish.
                if (data.play_count > 1) {
                    data.play_count = data.play_count - 1;
                    ttsInterface.speak(data.voice_text);
                }
            }

            @Override
            public void onFinish() {
                // A repeat is triggered by onFinish or onError. play_count is decremented on the
                // caller's object, so it is consumed.
                if (data.play_count > 1) {
                    data.play_count = data.play_count - 1;
                    ttsInterface.speak(data.voice_text);
                }
            }
        });
    }
}

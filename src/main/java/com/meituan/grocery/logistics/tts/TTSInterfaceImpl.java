/*
 * Adapts the TTSInterface service contract onto one TTSEngine per instance, built with the
 * application context. start maps to resume, and release does exactly what stop does, so neither
 * frees the player or the manager.
 */
package com.meituan.grocery.logistics.tts;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.jservice.tts.TTSInterface;
import com.meituan.grocery.logistics.jservice.tts.TtsListener;

public class TTSInterfaceImpl implements TTSInterface {

    private final TTSEngine engine = new TTSEngine(AppContext.getApplication());

    @Override
    public void speak(String content) {
        engine.speak(content);
    }

    @Override
    public void start() {
        engine.resume();
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void release() {
        engine.stop();
    }

    @Override
    public void setListener(TtsListener listener) {
        engine.setListener(listener);
    }

}

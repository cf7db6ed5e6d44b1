/*
 * Drives text-to-speech: takes a TtsListener, speaks given text, and starts, stops and releases
 * the engine.
 */
package com.meituan.grocery.logistics.jservice.tts;

public interface TTSInterface {

    String TTS_KEY = "tts-interface";

    void setListener(TtsListener ttsListener);

    void speak(String content);

    void stop();

    void start();

    void release();

}

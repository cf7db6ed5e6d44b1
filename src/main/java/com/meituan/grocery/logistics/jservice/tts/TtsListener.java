/*
 * Receives speech playback events: start, resume, pause, finish, and errors with a code and
 * message.
 */
package com.meituan.grocery.logistics.jservice.tts;

public interface TtsListener {

    void onStart();

    void onResume();

    void onPause();

    void onError(int error, String msg);

    void onFinish();

}

/*
 * Callback for state changes, messages with error codes, and events with codes.
 */
package com.sankuai.xm.video;

public interface VideoListener {
    void onStateChanged(int state);

    void onMessage(int errorCode, String message);

    void onEvent(int eventCode, String event);
}

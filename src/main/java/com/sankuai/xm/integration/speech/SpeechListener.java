/*
 * Callback receiving either a result string or an error code with text.
 */
package com.sankuai.xm.integration.speech;

public interface SpeechListener {

    public void onResult(String result);

    public void onError(int code, String result);
}

/*
 * Receives one recognition result per call through its single method.
 */
package com.meituan.android.edfu.cardscanner.recognize;

public interface RecognizeCallback {

    void onRecognize(RecognizeResult result);
}

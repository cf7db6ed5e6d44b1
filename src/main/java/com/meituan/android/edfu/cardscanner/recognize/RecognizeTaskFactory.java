/*
 * Creates recognition tasks; every task type yields a RemoteRecognizeTask.
 */
package com.meituan.android.edfu.cardscanner.recognize;

public class RecognizeTaskFactory {

    public static RecognizeTask create(int taskType, RecognizeCallback callback) {
        return new RemoteRecognizeTask(taskType, callback);
    }
}

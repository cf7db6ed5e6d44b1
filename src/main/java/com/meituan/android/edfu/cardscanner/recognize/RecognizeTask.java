/*
 * Base for recognition jobs run as a Runnable: callers set an image, then run() calls process(),
 * which reports through the callback, and cancel() lets subclasses stop their work.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;

public abstract class RecognizeTask implements Runnable {

    protected Bitmap image;
    protected int taskType;
    protected RecognizeCallback callback;

    protected RecognizeTask(int taskType, RecognizeCallback callback) {
        this.taskType = taskType;
        this.callback = callback;
    }

    public abstract void init();

    protected abstract void process();

    public abstract void cancel();

    public void run() {
        process();
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

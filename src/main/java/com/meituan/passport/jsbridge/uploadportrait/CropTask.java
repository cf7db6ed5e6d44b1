/*
 * Runs a CropTaskCallback's doCrop off the main thread and then its onCropFinished on the main
 * thread, with AsyncTask keeping that order; a null callback makes both steps no-ops.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.os.AsyncTask;

public class CropTask extends AsyncTask<Object, Object, Object> {
    interface CropTaskCallback {
        void doCrop();

        void onCropFinished();
    }

    private CropTaskCallback callback;

    public CropTask(CropTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (this.callback != null) {
            callback.doCrop();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (this.callback != null) {
            callback.onCropFinished();
        }
    }

    /**
     * A cancelled task skips onPostExecute, so onCropFinished is not called.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}

package com.sankuai.android.spawn.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executor;

public abstract class DataLoader<D> extends AsyncTaskLoader<D> {

    protected D data;
    private Exception exception;

    public DataLoader(Context context) {
        super(context);
    }

    /**
     * Never throws. Any failure, Errors included, becomes the stored exception (wrapped if not an
     * Exception) and yields null. Only RuntimeExceptions are logged.
     */
    @Override
    public D loadInBackground() {
        try {
            D d = fetchData();
            exception = null;
            return d;
        } catch (RuntimeException e) {
            Log.e(getClass().getSimpleName(), e.toString());
            exception = e;
        } catch (Throwable e) {
            if (e instanceof Exception) {
                exception = (Exception) e;
            } else {
                exception = new Exception(e);
            }
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        // Cached data is delivered first. forceLoad() still runs when content changed or nothing is
        // cached, and its exceptions are ignored.
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            try {
                forceLoad();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void deliverResult(D d) {
        if (!isReset()) {
            data = d;
            super.deliverResult(d);
        }
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Calls onStopLoading() before dropping the data, so the next onStartLoading() finds none and calls
     * forceLoad().
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }

    protected abstract D fetchData() throws IOException;

    /**
     * The executor a subclass wants its loads on. The served support loader (28.0.0) runs every load on its
     * own thread pool and does not ask for it.
     */
    protected Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

}

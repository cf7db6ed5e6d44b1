package com.sankuai.android.spawn.task;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public abstract class DataLoader<D> extends android.support.v4.content.c_2<D> {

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
    public D d() {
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
    protected void j() {
        // Cached data is delivered first. z() still runs when E() is true or nothing is cached,
        // and its exceptions are ignored.
        if (data != null) {
            b(data);
        }
        if (E() || data == null) {
            try {
                z();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void b(D d) {
        if (!w()) {
            data = d;
            super.b(d);
        }
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Calls k() before dropping the data, so the next j() finds none and calls z().
     */
    @Override
    protected void l() {
        super.l();
        k();
        data = null;
    }

    protected abstract D fetchData() throws IOException;

}

package com.sankuai.meituan.retrofit2;

import java.io.IOException;

/**
 * One invocation of a service method. Run it once, by execute() or enqueue(); clone() gives a
 * fresh one.
 */
public interface Call<T> extends Cloneable {

    Response<T> execute() throws IOException;

    /** Runs in the background; the callback is called on the main thread. */
    void enqueue(Callback2<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    Request request();
}

/*
 * Adds progress reports, given as current out of max, to the success/failure callback.
 */
package com.meituan.android.mss;

public interface ProgressCallback<T, U> extends Callback2<T, U> {
    void onProgress(long current, long max);
}

/*
 * Runs loadData() off the main thread and records either its result or its exception. On
 * completion it calls onSuccess or onError, followed by onFinally in every case. All three
 * callbacks do nothing unless a subclass overrides them.
 */
package com.sankuai.android.spawn.task;

import org.apache.http.client.HttpResponseException;

public abstract class AsyncDataTask<T> extends android.os.AsyncTask<Void, Integer, T> {

    private T result;
    private Exception exception;

    @Override
    protected T doInBackground(Void... params) {
        try {
            result = loadData();
            exception = null;
        } catch (Exception e) {
            exception = e;
            result = null;
        }
        return this.getResult();
    }

    public Exception getException() {
        return this.exception;
    }

    public T getResult() {
        return this.result;
    }

    @Override
    protected void onPostExecute(T t) {
        try {
            if (null == exception) {
                onSuccess(t);
            } else {
                onError(exception);
            }
        } catch (Exception ex) { // 来自onError、onSuccess的异常
            ex.printStackTrace();
        } finally {
            onFinally();
        }
    }

    public void onError(Exception e) {

    }

    public void onSuccess(T t) {

    }

    protected abstract T loadData() throws Exception;


    public void onFinally() {

    }

    public String getErrorMessage() {
        // Only an HttpResponseException supplies its own message; any other failure, or no
        // failure, gets the fixed fallback text.
        if (this.exception instanceof HttpResponseException) {
            return this.exception.getMessage();
        }
        return "数据获取失败，请稍候重试";
    }
}

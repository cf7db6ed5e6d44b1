/*
 * Maps any Throwable from a request to a ResponseThrowable that carries a numeric code and a
 * display message. KNetObserver.onError calls handleException directly, and HttpResponseFunc lets
 * an Rx chain re-emit the mapped error in place of the raw one.
 */
package com.meituan.ssologin.retrofit;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * Turns transport errors into a ResponseThrowable with a message for the user.
 */
public final class NetExceptionHandler {

    private NetExceptionHandler() {
    }

    public static ResponseThrowable handleException(Throwable e) {
        // An error that is already mapped passes through unchanged, so mapping it twice keeps the
        // first code and message.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof HttpException) {
            // The HTTP status becomes the code: a 404 gives code 404 and puts the status in the
            // message.
            return new ResponseThrowable(e, ((HttpException) e).code(), "网络错误(" + ((HttpException) e).code() + ")");
        }
        if (e instanceof JsonParseException) {
            return new ResponseThrowable(e, 1001, "解析错误");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable(e, 1002, "连接失败");
        }
        if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable(e, 1003, "网络连接超时");
        }
        // Anything that matches none of the checks above gets code 1000, and the original error
        // stays reachable as the cause.
        return new ResponseThrowable(e, 1000, "未知错误");
    }

    public static class ResponseThrowable extends Exception {
        public final int code;

        public ResponseThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
        }
    }

    /** Maps any upstream error to its ResponseThrowable. */
    public static class HttpResponseFunc implements Function<Throwable, ObservableSource> {
        @Override
        public ObservableSource apply(Throwable throwable) {
            return Observable.error(handleException(throwable));
        }
    }
}

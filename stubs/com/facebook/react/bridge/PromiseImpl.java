// Stand-in for React Native's PromiseImpl (host runtime): settles once, through the resolve or reject Callback
// (reject gets a map {code, message, userInfo}).
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    private void doReject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (mReject != null) {
            // The error map holds only code, message and userInfo in this stub, while React
            // Native's PromiseImpl also adds the throwable's stack trace under nativeStackAndroid.
            WritableMap error = Arguments.createMap();
            error.putString("code", code == null ? "EUNSPECIFIED" : code);
            error.putString("message", message != null ? message
                    : throwable != null ? throwable.getMessage() : "Error not specified.");
            error.putMap("userInfo", userInfo);
            mReject.invoke(error);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        doReject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        doReject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        doReject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
        doReject(null, null, throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
        doReject(null, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        doReject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        doReject(code, message, null, userInfo);
    }

    @Override
    public void reject(String message) {
        doReject(null, message, null, null);
    }
}

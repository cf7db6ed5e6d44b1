// Stand-in for the IM SDK (outside code): the result of an asynchronous call.
package com.sankuai.xm.base.callback;

public interface Callback<T> {
    void onSuccess(T value);

    void onFailure(int code, String message);
}

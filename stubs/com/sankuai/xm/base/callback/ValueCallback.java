// Stand-in for the IM SDK (outside code): hands one value to the caller.
package com.sankuai.xm.base.callback;

public interface ValueCallback<T> {
    void onValue(T value);
}

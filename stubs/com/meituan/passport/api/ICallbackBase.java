// Stand-in for the passport SDK's request callback (outside code): the answer, or why there is none.
package com.meituan.passport.api;

public interface ICallbackBase {
    void onSuccess(Object result);

    void onFailed(Throwable reason);
}

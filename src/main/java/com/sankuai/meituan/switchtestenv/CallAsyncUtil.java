/*
 * Runs a Call factory on a new named Jarvis thread and enqueues the resulting call with the given
 * callback, so the request is built off the caller's thread.
 */
package com.sankuai.meituan.switchtestenv;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;

/**
 * 异步请求工具类
 */
class CallAsyncUtil {

    public interface CallCreator<T> {

        Call<T> onCreateCall();

    }

    /**
     * 异步请求
     *
     * @param callCreator 创建Call的对象
     * @param callback    回调
     * @param <T>         回调泛形
     */
    public static <T> void enqueueCall(CallCreator<T> callCreator, final Callback2<T> callback) {
        // If the creator or callback is null, or the creator returns null, nothing is sent and the
        // callback is never invoked.
        if (null != callCreator && null != callback) {
            Thread thread = Jarvis.newThread("switchtestenv", new Runnable() {
                @Override
                public void run() {
                    Call<T> call = callCreator.onCreateCall();
                    if (null != call) {
                        call.enqueue(callback);
                    }
                }
            });
            thread.start();
        }
    }

}

package com.meituan.msi.api.host;

import android.content.Context;

import com.meituan.msi.bean.ApiResponse;

/**
 * Stand-in for the MSI framework's runner of host API handlers: it runs the handler with its default
 * parameter in this process and hands its answer on (an error response, or a throw, as a failure).
 */
public class HostApiExecutor {
    public static final int ERRNO_HOST_FAILED = 500;

    public static <P, R> void execute(Context context, HostApiHandler<P, R> handler, HostCallback<R> callback) {
        ApiResponse<R> response;
        try {
            response = handler.handle(handler.getDefaultParam());
        } catch (RuntimeException e) {
            callback.onFail(ERRNO_HOST_FAILED, String.valueOf(e));
            return;
        }
        if (response == null || response.isError()) {
            callback.onFail(ERRNO_HOST_FAILED, response == null ? "no response" : response.getErrorMsg());
        } else {
            callback.onSuccess(response.getData());
        }
    }
}

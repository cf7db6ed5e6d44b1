package com.meituan.msi.api.host;

import com.meituan.msi.bean.ApiResponse;

/** Stand-in for the MSI framework's handler that the host app runs for an API. */
public interface HostApiHandler<P, R> {
    ApiResponse<R> handle(P param);

    P getDefaultParam();
}

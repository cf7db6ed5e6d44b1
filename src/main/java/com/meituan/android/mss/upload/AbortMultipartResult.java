/*
 * Wraps the raw HTTP response returned when an abort request succeeds.
 */
package com.meituan.android.mss.upload;

import com.sankuai.meituan.retrofit2.Response;

public class AbortMultipartResult {
    public Response response;

    public AbortMultipartResult(Response response) {
        this.response = response;
    }
}

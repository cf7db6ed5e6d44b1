/*
 * Mutable box around one response, whose public field can be read or replaced.
 */
package com.meituan.android.mss.net;

import com.sankuai.meituan.retrofit2.Response;

public class ResponseHolder {
    public Response response;

    public ResponseHolder(Response response) {
        this.response = response;
    }
}

package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * One request handed to a transport. A factory makes one per request.
 */
public interface RawCall {

    Request request();

    RawResponse execute() throws IOException;

    void cancel();

    interface Factory {
        RawCall get(Request request);
    }
}

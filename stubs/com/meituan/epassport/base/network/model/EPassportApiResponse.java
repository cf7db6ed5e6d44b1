// Stand-in for the EPassport SDK's network models (outside code): the answer envelope, {data} on success or
// {error: {code, message, data}} on failure.
package com.meituan.epassport.base.network.model;

import com.google.gson.JsonObject;

public class EPassportApiResponse<T> {
    private T data;
    private Error error;

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        public int code;
        public String message;
        public JsonObject data;
    }
}

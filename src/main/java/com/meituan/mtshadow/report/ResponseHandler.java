package com.meituan.mtshadow.report;

import okhttp3.Response;

/**
 * Decides whether a finished report counts as a success.
 */
public interface ResponseHandler {
    boolean onResponse(Response response);
}

package com.meituan.android.mss;

/**
 * Gives the temporary credentials an STS client signs each request with; asked once per request.
 */
public interface MssSTSProvider {
    MssSTSModel getSTSModel();
}

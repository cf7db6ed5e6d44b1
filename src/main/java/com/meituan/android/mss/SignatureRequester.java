/*
 * Caller-supplied hook that maps one string to another, used by the signature-based auth.
 */
package com.meituan.android.mss;

public interface SignatureRequester {
    String request(String toSignString);
}

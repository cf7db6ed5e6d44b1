// Stand-in for the security SDK's candy signer (native, outside code). There is no signing key here, so it
// signs nothing: like the MTGuard sign interceptors it puts the "mtgsig" candy (request time and a SHA-256
// digest of the method, URI and body) into the map it is given, and leaves the URI as it is.
package com.meituan.android.common.candy;

import android.content.Context;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class CandyUtils {
    private CandyUtils() {
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] body, String userAgent, String contentType,
                                         Map<String, String> candies, Map<String, String> headers) {
        return sign("POST", uri, body, candies);
    }

    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType,
                                        Map<String, String> candies) {
        return sign("GET", uri, null, candies);
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] body, String userAgent, String contentType,
                                          Map<String, String> candies, String method, Map<String, String> headers) {
        return sign(method, uri, body, candies);
    }

    private static URI sign(String method, URI uri, byte[] body, Map<String, String> candies) {
        long time = System.currentTimeMillis();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((method + "\n" + uri + "\n" + time + "\n").getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                md.update(body);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            candies.put("mtgsig", "{\"a1\":\"1.0\",\"a3\":" + time + ",\"a5\":\"" + sb + "\"}");
            return uri;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}

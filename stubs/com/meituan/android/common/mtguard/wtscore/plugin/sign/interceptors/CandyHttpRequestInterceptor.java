// Stand-in for MTGuard's Apache HttpClient sign interceptor. There is no signing key here, so it signs
// nothing: like Ok3CandyInterceptor it sets the "mtgsig" header to the request time and a SHA-256 digest
// of the method, URI and body.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

public class CandyHttpRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.isRepeatable()) {
                entity.writeTo(body);
            }
        }
        long time = System.currentTimeMillis();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((request.getRequestLine().getMethod() + "\n" + request.getRequestLine().getUri() + "\n" + time
                    + "\n").getBytes(StandardCharsets.UTF_8));
            md.update(body.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            request.setHeader("mtgsig", "{\"a1\":\"1.0\",\"a3\":" + time + ",\"a5\":\"" + sb + "\"}");
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}

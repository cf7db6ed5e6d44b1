// Stand-in for MTGuard's Retrofit sign interceptor. There is no signing key here, so it signs
// nothing: it adds the "mtgsig" header with the request time and a SHA-256 digest of the method,
// URL and body, which a server can check for tampering but not for authenticity.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MtRetrofitInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        long time = System.currentTimeMillis();
        String digest = digest(request.method() + "\n" + request.url() + "\n" + time + "\n", body.toByteArray());
        String sig = "{\"a1\":\"1.0\",\"a3\":" + time + ",\"a5\":\"" + digest + "\"}";
        return chain.proceed(request.newBuilder().header("mtgsig", sig).build());
    }

    private static String digest(String head, byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(head.getBytes(StandardCharsets.UTF_8));
            md.update(body);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}

// Stand-in for MTGuard's OkHttp 3 sign interceptor. There is no signing key here, so it signs
// nothing: like MtRetrofitInterceptor it adds the "mtgsig" header with the request time and a
// SHA-256 digest of the method, URL and body.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class Ok3CandyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        long time = System.currentTimeMillis();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((request.method() + "\n" + request.url() + "\n" + time + "\n").getBytes(StandardCharsets.UTF_8));
            md.update(body.readByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            String sig = "{\"a1\":\"1.0\",\"a3\":" + time + ",\"a5\":\"" + sb + "\"}";
            return chain.proceed(request.newBuilder().header("mtgsig", sig).build());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}

// Stand-in for MTGuard's candy interceptor of NV requests. There is no signing key here, so it
// signs nothing: like MtRetrofitInterceptor it adds "mtgsig" with the request time and a SHA-256
// digest of the method, URL and body.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;

public class NVCandyInterceptor implements RxInterceptor {
    public NVCandyInterceptor(Context context) {
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.getRequest();
        byte[] body = new byte[0];
        Request.Builder builder = request.newBuilder();
        if (request.input() != null) {
            try {
                body = readAll(request.input());
            } catch (IOException e) {
                return Observable.just(new Response.a_2().c(-1).a(e).a());
            }
            builder.input(new ByteArrayInputStream(body));
        }
        long time = System.currentTimeMillis();
        String digest = sha256(request.method() + "\n" + request.url() + "\n" + time + "\n", body);
        builder.addHeaders("mtgsig", "{\"a1\":\"1.0\",\"a3\":" + time + ",\"a5\":\"" + digest + "\"}");
        return chain.proceed(builder.build());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha256(String head, byte[] body) {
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

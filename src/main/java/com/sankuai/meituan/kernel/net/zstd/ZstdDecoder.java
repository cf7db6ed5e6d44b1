package com.sankuai.meituan.kernel.net.zstd;

import com.github.luben.zstd.ZstdInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Decodes one request's zstd-encoded response body (Content-Encoding: zstd) and keeps what it did
 * for the request's monitoring map.
 */
public class ZstdDecoder {
    private String url;
    private boolean tried;
    private boolean decoded;
    private String error;
    private int statusCode;

    /** Header lookup ignoring the case of the name. */
    public static class ResponseHeaders {
        private final Map<String, String> headers;

        public ResponseHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public String get(String name) {
            if (headers == null) {
                return null;
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey())) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    public void prepare(String url, ResponseHeaders requestHeaders) {
        this.url = url;
    }

    /** The decoded body, or null when the body is not zstd-encoded or can't be decoded. */
    public byte[] decode(int statusCode, byte[] body, ResponseHeaders headers) {
        String encoding = headers == null ? null : headers.get("Content-Encoding");
        if (body == null || body.length == 0 || encoding == null || !"zstd".equalsIgnoreCase(encoding.trim())) {
            return null;
        }
        tried = true;
        try (ZstdInputStream in = new ZstdInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(body.length * 4);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            decoded = true;
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            error = e.toString();
            return null;
        }
    }

    public void fillCatExtendMap(Map<String, String> catExtendMap) {
        if (tried && catExtendMap != null) {
            catExtendMap.put("zstd", decoded ? "1" : "0");
            if (error != null) {
                catExtendMap.put("zstd_error", error);
            }
        }
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Only responses that came zstd-encoded are logged. */
    public boolean shouldLog() {
        return tried;
    }
}

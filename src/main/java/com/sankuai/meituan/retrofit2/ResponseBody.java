package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Body of a raw response: its content type, its length (-1 when unknown) and a stream of its bytes.
 */
public abstract class ResponseBody implements Closeable {

    public abstract String contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    /** Reads the whole body from source(). */
    public final byte[] bytes() throws IOException {
        InputStream in = source();
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void close() {
    }

    /** A body over bytes already held in memory. */
    public static ResponseBody create(final byte[] bytes, final String contentType) {
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public InputStream source() {
                return new java.io.ByteArrayInputStream(bytes);
            }
        };
    }
}

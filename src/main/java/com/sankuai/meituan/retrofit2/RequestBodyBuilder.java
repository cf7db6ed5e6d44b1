package com.sankuai.meituan.retrofit2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes request bodies from bytes or a file; a file body can report its write progress.
 */
public final class RequestBodyBuilder {

    private RequestBodyBuilder() {
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }

    public static RequestBody build(final byte[] content, final String contentType) {
        return new RequestBody() {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(content);
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }
        };
    }

    public static RequestBody build(File file, String contentType) {
        return build(file, contentType, null);
    }

    public static RequestBody build(final File file, final String contentType, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                long total = file.length();
                long written = 0;
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        if (listener != null) {
                            listener.onProgress(written, total);
                        }
                    }
                }
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }
        };
    }
}

/*
 * Streams a file from disk as an OkHttp request body. It copies the file to the sink in chunks
 * and, after each chunk, passes the running byte count and the file size to an optional
 * ProgressListener. The file's length serves as both the content length and the progress total.
 */
package com.sankuai.statictunnel.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    private final File file;

    private final String mediaType;

    private final ProgressListener listener;

    public FileRequestBody(String filePath, String mediaType, ProgressListener listener) {
        this.file = new File(filePath);
        // A null type becomes empty, which MediaType.parse cannot read, so contentType then
        // returns null and the body carries no content type of its own.
        this.mediaType = mediaType != null ? mediaType : "";
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        long total = file.length();
        long sum = 0;
        try {
            source = Okio.source(file);
            long len;
            // copy the file in 4 KB chunks, reporting progress after each one
            while ((len = source.read(sink.buffer(), 4096L)) != -1) {
                sum += len;
                // Flushing per chunk means each progress call follows bytes pushed on past the
                // sink's buffer rather than bytes only buffered.
                sink.flush();
                if (listener != null) {
                    listener.onProgress(sum, total);
                }

            }
        } finally {
            Util.closeQuietly(source);
        }

    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    /**
     * Receives the number of bytes written so far and the file size.
     */
    public interface ProgressListener {
        void onProgress(long progressBytes, long totalBytes);
    }
}

/*
 * Reads a response body of known length from a stream into a byte array; a null stream gives an
 * empty array.
 */
package com.meituan.android.mss.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    private static final int BUFFER_SIZE = 1024;

    public static byte[] readBytes(InputStream inputStream, int contentLength)
            throws IOException {
        if (inputStream == null) {
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // contentLength must not be negative. Full 1 KB reads continue until fewer than 1024 bytes
        // remain, then buffers sized to the exact remainder stop at contentLength. For 3000, two
        // reads reach 2048, past the 1976 threshold, and a 952-byte buffer fetches the rest. An
        // early end of stream returns only the bytes read.
        byte[] buffer = new byte[Math.min(BUFFER_SIZE, contentLength)];
        int bufferedSize = contentLength - BUFFER_SIZE;
        int len;

        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
            if (baos.size() > bufferedSize) {
                if (baos.size() != contentLength) {
                    buffer = new byte[contentLength - baos.size()];
                    while ((len = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                        if (baos.size() == contentLength) {
                            break;
                        }
                        buffer = new byte[contentLength - baos.size()];
                    }
                }
                break;
            }
        }
        return baos.toByteArray();
    }
}

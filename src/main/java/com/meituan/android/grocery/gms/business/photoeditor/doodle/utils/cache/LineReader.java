/*
 * Reads CR/LF or LF terminated lines from a byte stream through an internal buffer and decodes
 * each line with the given charset. pos and end mark the unread bytes of buf: readLine consumes
 * them and calls fillBuffer to refill from the start of buf when they run out. close and readLine
 * lock on the stream, and a null buf marks the reader as closed.
 */
package com.meituan.android.grocery.gms.business.photoeditor.doodle.utils.cache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {

    private static final byte LF = '\n';

    private static final byte CR = '\r';

    private final Charset charset;

    private final InputStream in;

    private byte[] buf;

    private int pos;

    private int end;

    /**
     * @param in      {@code InputStream}
     * @param charset {@code Charset}
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * @param in       {@code InputStream}
     * @param capacity {@code int}
     * @param charset  {@code Charset}
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (!(charset.equals(CharsetConstants.UTF_8))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.in = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        synchronized (in) {
            // A null buf means the reader is already closed, so a second close does not close the
            // stream again.
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }

    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // The end of the stream is signalled by EOFException from fillBuffer, never by a null
            // return.
            if (pos >= end) {
                fillBuffer();
            }
            // Fast path, where the line ends inside the buffered bytes. A CR directly before the
            // LF is dropped: with bytes "ab\r\ncd" and pos 0, the LF is at 3 and buf[2] is CR, so
            // "ab" is returned and pos becomes 4.
            for (int i = pos; i != end; ++i) {
                if (buf[i] == LF) {
                    int lineEnd = (i != pos && buf[i - 1] == CR) ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }
            // Slow path, where no LF is buffered, so the partial line is collected here across
            // refills. Inside this subclass buf is the output stream's own array, and its toString
            // drops a trailing CR. That covers a CR that ends one chunk when its LF starts the
            // next.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == CR) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(buf, pos, end - pos);
                // end is set to -1 before refilling. If the stream ends mid-line, fillBuffer
                // throws EOFException, the partial line is lost, and end stays -1, so
                // isEndOfStream reports true.
                end = -1;
                fillBuffer();
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == LF) {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public boolean isEndOfStream() {
        return end == -1;
    }

    private void fillBuffer() throws IOException {
        int res = in.read(buf, 0, buf.length);
        if (res == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = res;
    }
}

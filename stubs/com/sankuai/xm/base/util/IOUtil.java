// Stand-in for the IM SDK's base utilities (outside code): closes a stream, ignoring errors.
package com.sankuai.xm.base.util;

import java.io.Closeable;

public class IOUtil {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

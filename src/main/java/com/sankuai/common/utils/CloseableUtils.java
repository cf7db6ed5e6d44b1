package com.sankuai.common.utils;

import java.io.Closeable;

/**
 * Closes streams and readers without letting a failure to close escape.
 */
public class CloseableUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the resource is given up either way
        }
    }
}

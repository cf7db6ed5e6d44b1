package com.sankuai.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    /** Copies everything left in the input to the output; returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }
}

// Stand-in for the IM SDK's base utilities (outside code): file checks and streams.
package com.sankuai.xm.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static final String SEPARATOR = File.separator;

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public static InputStream openInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    /** Creates the parent folders when missing. */
    public static OutputStream openOutputStream(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return new FileOutputStream(file);
    }
}

// Stand-in for the IM SDK's base utilities (outside code): file operations by path.
package com.sankuai.xm.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean mkdirs(String path) {
        return path != null && (new File(path).isDirectory() || new File(path).mkdirs());
    }

    public static long length(String path) {
        return new File(path).length();
    }

    public static OutputStream openOutputStream(String path, boolean append) throws IOException {
        return new FileOutputStream(path, append);
    }

    /** Moves a file, replacing what is at the target; the target's folder is made when missing. */
    public static boolean move(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        target.delete();
        return new File(from).renameTo(target);
    }
}

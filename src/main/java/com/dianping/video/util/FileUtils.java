package com.dianping.video.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** File helpers of the video toolkit. */
public class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** A buffered stream on a new file at path (its folder is made), or null when it cannot be opened. */
    public static BufferedOutputStream createOutputStream(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Moves from onto to, replacing it. */
    public static boolean moveFile(String from, String to) {
        File target = new File(to);
        target.delete();
        return new File(from).renameTo(target);
    }
}

// Stand-in for the Dio file SDK (outside code: files that may also lie inside a packed .dio archive): here every
// DioFile is a plain file or folder on disk.
package com.meituan.dio.easy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DioFile {
    private final File file;

    public DioFile(String path) {
        this.file = new File(path);
    }

    private DioFile(File file) {
        this.file = file;
    }

    /** The folder's entries; null when it is no folder. */
    public DioFile[] listFiles() {
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        DioFile[] out = new DioFile[files.length];
        for (int i = 0; i < files.length; i++) {
            out[i] = new DioFile(files[i]);
        }
        return out;
    }

    public boolean isFile() {
        return file.isFile();
    }

    public String getName() {
        return file.getName();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}

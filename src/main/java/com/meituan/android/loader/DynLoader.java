package com.meituan.android.loader;

import java.io.File;

/**
 * Loads native libraries that are delivered after install: a library is available when its file
 * lies on the library path, and load() links it.
 */
public class DynLoader {

    public static boolean available(String name, int type) {
        String file = System.mapLibraryName(name);
        String path = System.getProperty("java.library.path", "");
        for (String dir : path.split(File.pathSeparator)) {
            if (!dir.isEmpty() && new File(dir, file).isFile()) {
                return true;
            }
        }
        return false;
    }

    public static boolean load(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

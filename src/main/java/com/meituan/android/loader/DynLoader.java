package com.meituan.android.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads native libraries that are delivered after install: a library is available when its file
 * lies on the library path, and load() links it.
 */
public class DynLoader {
    private static final Set<String> REQUESTED = new LinkedHashSet<>();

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

    /**
     * Asks for the libraries of the config to be delivered (they are kept as requested until a delivery puts their
     * files on the library path); the callback is told that the request is taken.
     */
    public static void toggleDownload(LoadCallback callback, DownloadConfig config, boolean isBlock) {
        synchronized (REQUESTED) {
            REQUESTED.addAll(config.getLibNames());
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The libraries asked for and not yet delivered. */
    public static List<String> requestedDownloads() {
        List<String> pending = new ArrayList<>();
        synchronized (REQUESTED) {
            for (String name : REQUESTED) {
                if (!available(name, 1)) {
                    pending.add(name);
                }
            }
        }
        return pending;
    }
}

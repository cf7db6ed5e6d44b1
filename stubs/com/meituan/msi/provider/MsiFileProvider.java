package com.meituan.msi.provider;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MSI framework's file provider of a container: a temp folder under the app's
 * cache and the mapping of MSI file URLs ({@code msifile://tmp/x}, {@code file://x}) to local paths.
 */
public class MsiFileProvider {
    public static final String TMP_PREFIX = "msifile://tmp/";
    private static final String FILE_PREFIX = "file://";

    private final File tempDir;

    public MsiFileProvider(Context context) {
        this.tempDir = new File(context.getCacheDir(), "msi/tmp");
    }

    /** The temp folder, ending in a separator. */
    public String getTempDir() {
        tempDir.mkdirs();
        return tempDir.getAbsolutePath() + File.separator;
    }

    /** A name in the temp folder that no file holds yet, built from {@code name} ({@code index} counts up). */
    public String getTempFileName(String name, int index) {
        String candidate = index == 0 ? name : index + "_" + name;
        if (new File(getTempDir(), candidate).exists()) {
            return getTempFileName(name, index + 1);
        }
        return candidate;
    }

    /** The local path of an MSI file URL; a plain path stays as it is. */
    public String getRealPath(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(TMP_PREFIX)) {
            return getTempDir() + url.substring(TMP_PREFIX.length());
        }
        if (url.startsWith(FILE_PREFIX)) {
            return url.substring(FILE_PREFIX.length());
        }
        return url;
    }

    /** The MSI file URL of a file in the temp folder. */
    public String toTempFilePath(String fileName) {
        return TMP_PREFIX + fileName;
    }
}

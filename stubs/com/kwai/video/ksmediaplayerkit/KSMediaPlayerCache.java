// Stand-in for the Kwai/StreamLake SDK's media cache (outside code): one file per URL under the SDK
// cache dir, plus a ".done" marker holding the full length once a URL is cached whole.
package com.kwai.video.ksmediaplayerkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class KSMediaPlayerCache {

    private static File file(String url, String suffix) {
        File dir = KSMediaPlayerConfig.getCacheDir();
        if (dir == null || url == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name + suffix);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getCachedSizeWithUrl(String url) {
        File file = file(url, "");
        return file != null && file.exists() ? file.length() : 0;
    }

    public static boolean isFullyCached(String url) {
        File done = file(url, ".done");
        return done != null && done.exists() && getCachedSizeWithUrl(url) > 0;
    }

    public static OutputStream openForWrite(String url, boolean append) throws IOException {
        File file = file(url, "");
        if (file == null) {
            throw new IOException("cache not initialised");
        }
        file.getParentFile().mkdirs();
        return new FileOutputStream(file, append);
    }

    public static void markComplete(String url, long length) throws IOException {
        if (getCachedSizeWithUrl(url) == length) {
            try (OutputStream out = new FileOutputStream(file(url, ".done"))) {
                out.write(String.valueOf(length).getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}

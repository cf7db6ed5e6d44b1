package com.sankuai.statictunnel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers of the static tunnel: URL scheme, the app's debug flag, reading a body, and moving a downloaded temp file to
 * the path the caller asked for.
 */
public class ContextUtils {

    /** An http URL with its scheme made https; anything else as given. */
    public static String convertToHttps(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public static boolean isDebuggable(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The whole stream (sized by the expected length when known), or null when there is none or it fails. */
    public static byte[] readBytes(InputStream in, int expectedLength) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(expectedLength > 0 ? expectedLength : 1024);
            copy(input, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Moves the written temp file to the path asked for; true when the file there holds all of it. */
    public static boolean verifyFile(File temp, String path) {
        if (temp == null || !temp.exists() || path == null || path.isEmpty()) {
            return false;
        }
        File target = new File(path);
        if (temp.getAbsolutePath().equals(target.getAbsolutePath())) {
            return true;
        }
        long length = temp.length();
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            try (InputStream in = new FileInputStream(temp); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                return false;
            }
            temp.delete();
        }
        return target.exists() && target.length() == length;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

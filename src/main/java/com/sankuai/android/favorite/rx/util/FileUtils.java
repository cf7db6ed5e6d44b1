/*
 * File helpers that mostly swallow I/O failures: recursive delete, reading the first line,
 * overwriting an existing file, replacing a file through a temporary sibling, and joining string
 * arrays with separators. writeTextSafely is the only one declared to throw.
 */
package com.sankuai.android.favorite.rx.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * Children are deleted depth-first before the directory itself because File.delete removes
     * only empty directories. No delete result is checked, so a partial failure goes unreported.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // an empty directory has no children to delete first; it is deleted below like the rest
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
        }
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Returns null for a missing file, an empty file or any read error, and the reader is closed
     * in finally whenever it was opened.
     */
    public static String readFirstLine(File file) {
        BufferedReader bufferedReader = null;
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            return bufferedReader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Does nothing unless the file already exists and text is non-empty. FileWriter truncates, so
     * the old contents are replaced rather than appended.
     */
    public static void writeText(File file, String text) {
        if (file != null && file.exists() && !TextUtils.isEmpty(text)) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileWriter = new FileWriter(file);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(text);
                bufferedWriter.flush();
                fileWriter.flush();
            } catch (Exception e) {
                // write failures are ignored
            } finally {
                // Closing the BufferedWriter also closes the FileWriter beneath it, so the second
                // close is a no-op.
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    // writes to a ".temp" sibling first, then replaces the target with it
    public static void writeTextSafely(File file, String text) throws Exception {
        if (file != null) {
            File tempFile = new File(file.getAbsolutePath() + ".temp");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            // The temp file is created first so that it exists even when there is no text to write.
            tempFile.createNewFile();
            if (!TextUtils.isEmpty(text)) {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(tempFile));
                try {
                    bufferedWriter.write(text);
                } finally {
                    bufferedWriter.close();
                }
            }
            // The target is deleted first because File.renameTo may not replace an existing file
            // on every platform.
            file.delete();
            tempFile.renameTo(file);
        }
    }

    /**
     * For prefix "a" and parts {"b","c"} the builder holds "a_b_c_", and dropping the last
     * underscore gives "a_b_c"; with empty parts the result is "a".
     */
    public static String joinWithUnderscore(String prefix, String[] parts) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(prefix).append("_");
        for (String part : parts) {
            stringBuilder.append(part).append("_");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    /**
     * Returns "" for null or empty input, while {"x","y"} becomes "x,y," and then "x,y". Unlike
     * joinIds in FavoriteApiClient, an empty array is handled without throwing.
     */
    public static String joinWithComma(String[] parts) {
        StringBuilder stringBuilder = new StringBuilder();
        String empty = "";
        if (parts == null || parts.length == 0) {
            return stringBuilder.toString();
        }
        for (String part : parts) {
            stringBuilder.append(part).append(",");
        }
        return stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : empty;
    }
}

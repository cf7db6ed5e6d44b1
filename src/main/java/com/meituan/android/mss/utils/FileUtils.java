/*
 * Helpers for upload bodies: guessing a MIME type from a file name, computing raw MD5 digests of a
 * byte stream or a file, Base64-encoding bytes, and copying one stream to another with optional
 * progress reports. Every digest and copy helper closes the streams it reads, and the digest and
 * encode helpers log how long they took. Failures come back as a null digest or a false copy
 * result rather than being thrown.
 */
package com.meituan.android.mss.utils;

import android.util.Base64;

import com.meituan.android.mss.net.StaticTunnelClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.MessageDigest;

public class FileUtils {
    /**
     * 根据文件名获得mime type(例如xxx.png)
     * @return 如xxx.png，返回image/png
     */
    public static String getMimeType(String fileName){
        // Uses the JDK's built-in file-name map, so an unknown extension gives null rather than a
        // default type.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(fileName);
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it. Returns the 16-byte MD5 digest, or
     * null for a null stream or any failure while digesting.
     */
    public static byte[] md5Stream(ByteArrayInputStream inputStream) {
        byte[] result = null;
        if (inputStream == null) {
            return null;
        }

        long startTime = System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            result = digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtils2.logDeprecated("FileUtils","file md5 during : " + (System.currentTimeMillis() - startTime) + "ms");
        return result;
    }

    public static byte[] md5File(File uploadFile) {
        // Returns null for a null file, a directory or a missing file before any reading starts.
        if (uploadFile == null || !uploadFile.isFile() || !uploadFile.exists())return null;

        long startTime = System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        byte[] result = null;
        int len;
        FileInputStream inputStream = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(uploadFile);
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The result is the raw 16-byte digest, not hex; any exception, such as the file
            // vanishing before it is opened, leaves it null.
            result = digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtils2.logDeprecated("FileUtils","file md5 during : " + (System.currentTimeMillis() - startTime) + "ms");
        return result;
    }

    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }

        long startTime = System.currentTimeMillis();
        // NO_WRAP leaves out line breaks, so a 16-byte MD5 digest encodes to a single 24-character
        // string.
        String result = Base64.encodeToString(data, Base64.NO_WRAP);
        LogUtils2.logDeprecated("FileUtils","msg base64 during : " + (System.currentTimeMillis() - startTime) + "ms");
        return result;
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) {
        return copyStreamWithProgress(inputStream, outputStream, 0, null);
    }

    /**
     * Copies in 4 KB reads and reports the running total after each write, so a 10000-byte input
     * read in full buffers reports 4096, 8192 and 10000. totalBytes is passed through unchanged,
     * and copyStream passes 0. Both streams are closed on every path, and any IOException,
     * including one while closing, returns false.
     */
    public static boolean copyStreamWithProgress(InputStream inputStream, OutputStream outputStream, long totalBytes, StaticTunnelClient.TransferCallback callback) {
        if (inputStream == null || outputStream == null) {
            return false;
        }

        long transferedByte = 0;
        try {
            byte[] buffer = new byte[4096];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                transferedByte += readLen;
                outputStream.write(buffer, 0, readLen);
                if (callback != null) {
                    callback.onProgress(transferedByte, totalBytes);
                }
            }
            // Flushing before the finally block closes the stream lets write errors surface as a
            // false result.
            outputStream.flush();
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }
}

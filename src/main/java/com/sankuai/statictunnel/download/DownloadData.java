/*
 * Holds one download's payload either in memory as a byte array or on disk as a File, along with
 * its response headers and a completeness flag. getOrWriteFile and getBytes each build the missing
 * form on demand. A missing file is written out from the bytes, and missing bytes are read from
 * the file and kept in the field, so later calls return that copy. clear deletes the file and
 * drops the bytes.
 */
package com.sankuai.statictunnel.download;

import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.common.HeaderMap2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * DownloadData: holds downloaded content either as a byte[] or as a temp File.
 */
public class DownloadData {
    private static final String TAG = "TempDownloadData";

    private byte[] bytes;
    private File file;
    private HeaderMap2 headers;
    /**
     * DownloadTask sets this from the response's cached flag.
     */
    private boolean complete;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public HeaderMap2 getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderMap2 headers) {
        this.headers = headers;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }


    /**
     * Returns the existing file if it is still on disk. Otherwise it writes the byte array to
     * tempDir/filePath and returns that File, replacing the file field. An IOException is logged
     * rather than rethrown, and the File is still returned. Returns null when neither form is
     * available, which includes a zero-length byte array.
     */
    public File getOrWriteFile(File tempDir, String filePath) {
        if (file != null && file.exists()) {
            return file;
        } else if (bytes != null && bytes.length != 0){
            file = new File(tempDir, filePath);
            try {
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    outputStream.write(bytes);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (IOException e) {
                TunnelLogger.logException(TAG, e);
            }
            return file;
        } else {
            TunnelLogger.logInfo("temp download data:" + hashCode() + "Getting file error: temp file is null, and temp byte array is not exist.");
            return null;
        }
    }

    //get bytes from exist File, if exist
    public byte[] getBytes() {
        if (bytes != null && bytes.length != 0) {
            return bytes;
        } else if (file != null && file.exists()) {
            // File.length is a long, and a Java array cannot hold more than Integer.MAX_VALUE
            // elements, so the method gives up here.
            if ((long) Integer.MAX_VALUE < file.length()) {
                TunnelLogger.throwOrLog(TAG, "File size is too large and can not buffer to byte[]: " + file.length());
                return null;
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                bytes = new byte[(int)file.length()];
                int hasReadNum = 0;
                // A single read may return fewer bytes than requested, so the loop moves the
                // offset forward until the array is full or the stream reports its end.
                while (hasReadNum < bytes.length) {
                    int read = fileInputStream.read(bytes, hasReadNum, bytes.length - hasReadNum);
                    if (read < 0) {
                        break;
                    }
                    hasReadNum += read;
                }
            } catch (IOException e) {
                TunnelLogger.logException(TAG, e);
                // Throws away the partly filled array so that the next call tries the read again.
                bytes = null;
            } finally {
                CloseableUtils.closeQuietly(fileInputStream);
            }
            return bytes;
        } else {
            TunnelLogger.logInfo("temp download data:" + hashCode() + "Getting byte array error: temp bytes is null and temp file is not exist.");
            return null;
        }
    }

    /**
     * The file field keeps its reference after deletion, but exists() is then false, so both
     * getters treat the file as absent.
     */
    public void clear() {
        if (file != null && file.exists()) {
            file.delete();
        }
        if (bytes != null){
            bytes = null;
        }
    }
}

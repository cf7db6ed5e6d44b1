/*
 * Serializable result wrapping one FileInfo with name, URL and id strings. No setters exist, so
 * these fields are filled reflectively, and getFile returns null when no file was present.
 */
package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class UploadFileInfo implements Serializable {

    private FileInfo file;

    public FileInfo getFile() {
        return file;
    }

    @Keep
    public class FileInfo implements Serializable {

        private String fileName;
        private String fileUrl;
        private String fileId;

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getFileId() {
            return fileId;
        }
    }

}

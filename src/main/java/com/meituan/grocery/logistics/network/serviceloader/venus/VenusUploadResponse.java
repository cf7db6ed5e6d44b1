package com.meituan.grocery.logistics.network.serviceloader.venus;

/**
 * Reply of the Venus upload endpoint: success with the stored file's links, or an error.
 */
public class VenusUploadResponse {

    public boolean success;
    public Data data;
    public Error error;

    public static class Data {
        public String originalLink;
        public String originalFileName;
        public long originalFileSize;

        @Override
        public String toString() {
            return "Data{originalLink='" + originalLink + "', originalFileName='" + originalFileName
                    + "', originalFileSize=" + originalFileSize + '}';
        }
    }

    public static class Error {
        public int code;
        public String message;
        public String type;
    }
}

// Stand-in for the IM SDK's file module (outside code): the state of one transfer task as listeners see it.
package com.sankuai.xm.file.bean;

public class TransferInfo {
    private int taskId;
    private String taskKey;
    private int state;
    private int type;
    private String filePath;
    private long progress;
    private long total;
    private long fileSize;
    private final Extra extra = new Extra();
    private final Statistics statistics = new Statistics();

    public static class Extra {
        private long contentLength;
        private String url;
        private String cacheKey;

        public long getContentLength() {
            return contentLength;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCacheKey() {
            return cacheKey;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }
    }

    public static class Statistics {
        public long startTime;
        public long costTime;
        public String url;
        public long transferredBytes;
        public String requestInfo;
        public String clientIp;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Extra getExtra() {
        return extra;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}

package com.sankuai.xm.file.transfer;

/**
 * What one transfer left for diagnosis: the exception it ended with, the network type, the client address
 * and when it ended.
 */
public class TransferRecord {

    public String exceptionName;
    public String exceptionMessage;
    public int netType;
    public String clientIp;
    public long endTime;

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

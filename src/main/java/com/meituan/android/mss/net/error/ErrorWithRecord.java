/*
 * Holds a ClientError and a ServiceException together as one public, mutable error record.
 */
package com.meituan.android.mss.net.error;

public class ErrorWithRecord {

    public ClientError clientError;
    public ServiceException serviceException;

    public ErrorWithRecord(ClientError error, ServiceException serviceException) {
        this.clientError = error;
        this.serviceException = serviceException;
    }
}

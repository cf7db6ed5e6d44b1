/*
 * An ErrorWithRecord that also carries the number of the failed part, set by the manager after
 * construction so the caller can resend that part.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.net.error.ServiceException;

public class PartUploadError extends ErrorWithRecord {
    public long partNumber;

    public PartUploadError(ClientError clientError, ServiceException serviceError) {
        super(clientError, serviceError);
    }
}

/*
 * Holds the fields shared by requests: credentials, target bucket and key, the SSL flag, and the
 * two request kinds.
 */
package com.meituan.android.mss.net;

import java.util.List;

public class MssBaseRequest {
    public List<Credentials> credentials;
    public String bucketName;
    public String objectKey;
    public boolean useSsl;

    public enum RequestType {
        S3Plus,
        Venus,
    }
}

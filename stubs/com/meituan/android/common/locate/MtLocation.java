// Stand-in for the in-house location SDK (outside code): a fix with the SDK's status code
// (STATUS_OK = 0; any other code is a failure and carries no usable coordinates).
package com.meituan.android.common.locate;

import android.location.Location;

public class MtLocation extends Location {
    public static final int STATUS_OK = 0;
    /** No fix arrived before the request's "locationTimeout". */
    public static final int STATUS_TIMEOUT = 7;
    /** The app may not read the location, or no provider is enabled. */
    public static final int STATUS_NO_PERMISSION_OR_PROVIDER = 8;

    private final int statusCode;

    public MtLocation(Location fix, int statusCode) {
        super(fix);
        this.statusCode = statusCode;
    }

    public MtLocation(String provider) {
        this(provider, STATUS_OK);
    }

    public MtLocation(String provider, int statusCode) {
        super(provider);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * Holds client settings that are built through the Builder. The constructor takes a builder value
 * only when it is set, and otherwise keeps the field default.
 */
package com.meituan.android.mss.model;

import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.net.sign.RequestSigner;
import com.meituan.android.mss.utils.StringUtils;

public class MssClientConfig {
    public int retryCount = 5;
    public String appName = "default";
    public RequestSigner signer;
    /** Simple uploads that run at once; more wait. */
    public int maxConcurrentUploads = 2;
    public MssBaseRequest.RequestType requestType = MssBaseRequest.RequestType.S3Plus;

    /**
     * Applies builder values over the defaults: a retryCount of 3 stays 3, while 0 or -1 keeps 5;
     * an empty appName keeps "default"; a null requestType keeps S3Plus.
     */
    private MssClientConfig(Builder builder) {
        if (builder.retryCount > 0) {
            retryCount = builder.retryCount;
        }
        if (!StringUtils.isEmpty(builder.appName)) {
            appName = builder.appName;
        }
        // The signer is copied even when null, so a config built without setSigner has no signer.
        signer = builder.signer;
        if (builder.requestType != null) {
            requestType = builder.requestType;
        }
    }

    /**
     * Setters only store a value and return the builder for chaining, with no checks; defaults are
     * applied in the constructor. There is no setter for maxConcurrentUploads, so it stays 2
     * unless the public field is assigned after build.
     */
    public static class Builder {
        private int retryCount;
        private String appName;
        private RequestSigner signer;
        private MssBaseRequest.RequestType requestType;

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setSigner(RequestSigner signer) {
            this.signer = signer;
            return this;
        }

        public Builder setRequestType(MssBaseRequest.RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public MssClientConfig build() {
            return new MssClientConfig(this);
        }
    }
}

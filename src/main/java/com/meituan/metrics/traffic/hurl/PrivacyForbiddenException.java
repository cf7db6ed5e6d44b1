/*
 * IOException used to refuse a request that a privacy check has marked as blocked.
 */
package com.meituan.metrics.traffic.hurl;

import java.io.IOException;

public class PrivacyForbiddenException extends IOException {
    public PrivacyForbiddenException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Throws only when isBlack is true, and returns normally otherwise.
     */
    public static void throwBlackException(boolean isBlack) throws PrivacyForbiddenException {
        if(isBlack){
            throw new PrivacyForbiddenException("CIPPrivacy forbid request");
        }
    }
}

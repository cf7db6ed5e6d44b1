// Stand-in for the EPassport SDK's error type (outside code): an error answer of the server with its code, its
// message and the data it carries (the account's mobile, a verification still needed).
package com.meituan.epassport.base.network.errorhandling;

public class ServerException extends RuntimeException {
    public final int code;
    private final String errorMsg;
    private final ExceptionData exceptionData;

    public ServerException(int code, String errorMsg, ExceptionData exceptionData) {
        super(errorMsg);
        this.code = code;
        this.errorMsg = errorMsg;
        this.exceptionData = exceptionData;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ExceptionData getExceptionData() {
        return exceptionData;
    }

    public static class ExceptionData {
        private String mobile;
        private NeedVerify needVerity;

        public String getMobile() {
            return mobile;
        }

        public NeedVerify getNeedVerity() {
            return needVerity;
        }
    }

    public static class NeedVerify {
        private String verifyRequestCode;

        public String getVerifyRequestCode() {
            return verifyRequestCode;
        }
    }
}

package com.meituan.msi.bean;

/** Stand-in for the MSI framework's answer of a host API handler: data, or an error flag with a message. */
public class ApiResponse<T> {
    private T data;
    private boolean error;
    private String errorMsg;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

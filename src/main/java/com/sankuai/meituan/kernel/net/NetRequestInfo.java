package com.sankuai.meituan.kernel.net;

public abstract class NetRequestInfo {
    public abstract long getStartTime(); //return the start time of the request
    public abstract long getEndTime();//return the end time of the request.
    public abstract String getMethodName(); //  return the method name of the request
    public abstract int getRetryCount(); //return the retry count of the request
    /**
     * Optional fields default to an empty string, -1 or null, so read those defaults as "not set";
     * only the four abstract getters must be supplied.
     */
    public String getContentType(){return "";} // return the Content-Type.
    public String getUserAgent(){return "";}//return the User-Agent.
    public int getStatusCode(){return -1;} //return the http status code.
    public int getErrorCode(){return -1;} //return the errorCode during request.
    public String getErrorMessage(){return "";} //return the errorMessage during request.
    public String getTraceId(){return "";}//return the trace Id of the request.
    public Object getExtra(){return null;} // return the extra object.

    public String getChannel(){return "";} // return the channel
    public String getSource(){return "";} // return the source
    public boolean isCancelled(){return false;} //check if the request is cancelled.
    public String getDescription(){return "";}//return the request description
}

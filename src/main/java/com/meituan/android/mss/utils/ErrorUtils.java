/*
 * Turns an ErrorWithRecord into a numeric code or a short message for metrics reporting. A service
 * error yields its HTTP status code or its message. A client error's exception is mapped through a
 * fixed table of exception classes to negative codes, with fallbacks for null, runtime and other
 * exceptions.
 */
package com.meituan.android.mss.utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import com.meituan.android.mss.net.error.ErrorWithRecord;

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorUtils {
    public static final int ERROR_CODE_CANCELLED = -5001;
    public static final int ERROR_CODE_NULL_EXCEPTION = -5010;
    public static final int ERROR_CODE_RUNTIME = -5011;
    public static final int ERROR_CODE_OTHER = -5012;

    /**
     * Lookup is by exact class, not by inheritance. A SocketTimeoutException gets -509, but a
     * FileNotFoundException, an IOException subclass absent from the table, falls through to
     * ERROR_CODE_OTHER (-5012). Only an object whose class is exactly Exception gets -599.
     */
    private static Map<Class, Integer> EXCEPTION_CODES = new HashMap<Class, Integer>() {
        {
            put(IOException.class, -500);
            put(SocketException.class, -501);
            put(BindException.class, -502);
            put(ConnectException.class, -503);
            put(HttpRetryException.class, -504);
            put(MalformedURLException.class, -505);
            put(NoRouteToHostException.class, -506);
            put(PortUnreachableException.class, -507);
            put(ProtocolException.class, -508);
            put(SocketTimeoutException.class, -509);
            put(UnknownHostException.class, -510);
            put(UnknownServiceException.class, -511);
            put(URISyntaxException.class, -512);
            put(SSLException.class, -551);
            put(SSLHandshakeException.class, -552);
            put(SSLKeyException.class, -553);
            put(SSLPeerUnverifiedException.class, -554);
            put(SSLProtocolException.class, -555);
            put(Exception.class, -599);

            put(ConnectTimeoutException.class, -406);
            put(InterruptedIOException.class, -407);
            put(IllegalArgumentException.class, -417);
            put(IllegalStateException.class, -418);
        }
    };

    public static String getErrorMessage(ErrorWithRecord record) {
        // Returns "unknown" when the record has neither a service exception nor a client error.
        String errorCode = "unknown";
        if (record.serviceException != null) {
            errorCode = record.serviceException.getMessage();
        } else if (record.clientError != null) {
            // For client errors the message is just the mapped code as text; a ConnectException
            // gives "-503".
            int code = getExceptionCode((Exception) record.clientError.getException());
            errorCode = code + "";

        }

        return errorCode;
    }

    public static int getErrorCode(ErrorWithRecord record) {
        int errorCode;
        // The service status code wins when both parts are set; otherwise clientError must be
        // non-null or this throws NullPointerException.
        if (record.serviceException != null) {
            errorCode = record.serviceException.getStatusCode();
        } else {
            errorCode = getExceptionCode((Exception) record.clientError.getException());
        }
        return errorCode;
    }

    public static int getExceptionCode(Exception e) {
        if (e == null) {
            return ERROR_CODE_NULL_EXCEPTION;
        }

        Integer code = EXCEPTION_CODES.get(e.getClass());
        if (code != null) {
            return code;
        } else if (e instanceof RuntimeException) {
            return ERROR_CODE_RUNTIME;
        }

        return ERROR_CODE_OTHER;
    }
}

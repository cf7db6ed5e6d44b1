/*
 * Gathers the integer result codes used in download results and monitoring: tunnel-defined
 * negative codes, HTTP success codes, and a table from exception class to code. codeOf turns a
 * caught exception into a code by exact class lookup in that table. When there is no match it
 * falls back to a generic runtime code or an unknown code.
 */
package com.sankuai.statictunnel.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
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

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorCodes {

    // ================================== 静态通道自定义code ==================================

    /**
     * 无效的文件URL
     */
    public static final int ERR_INVALID_URL = -5000;

    /**
     * 文件下载被取消
     */
    public static final int ERR_CANCELED = -5001;

    /**
     * 文件同步下载超时
     */
    public static final int ERR_SYNC_TIMEOUT = -5002;

    /**
     * 文件校验失败
     */
    public static final int ERR_VERIFY_FAILED = -5005;

    /**
     * 空异常
     */
    public static final int ERR_NULL_EXCEPTION = -5010;

    /**
     * 运行异常
     */
    public static final int ERR_RUNTIME = -5011;

    /**
     * 未知异常
     */
    public static final int ERR_UNKNOWN = -5012;

    /**
     * IO 异常
     */
    public static final int ERR_IO_FAILED = -5103;

    /**
     * 线程中断
     */
    public static final int ERR_INTERRUPTED = -5104;

    /**
     * 内容为空
     */
    public static final int ERR_EMPTY_BODY = -5105;

    //===================================http code ==========================================

    public static final int CODE_HTTP_OK = HttpURLConnection.HTTP_OK;

    //=================================== 网络通道自定义code ==================================

    /**
     * 下载失败-网络中断
     */
    public static final int ERR_NO_NETWORK = -2001;
    /**
     * 下载失败-连接中断
     */
    public static final int ERR_CONNECTION_LOST = -2000;

    /**
     * Same value as CODE_HTTP_OK; it is the code given to successful deliveries.
     */
    public static final int CODE_OK = 200;

    //==================================Exception to Code=========================================

    public static Map<Class, Integer> EXCEPTION_CODES = new HashMap<Class, Integer>() {{
        // Keys are compared by exact class in codeOf, so a subclass not listed here gets no code
        // from its superclass entry.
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
        // Matches only an error whose class is exactly Exception, not any of its subclasses.
        put(Exception.class, -599);
        put(ConnectTimeoutException.class, -406);
        put(InterruptedIOException.class, -407);
        put(IllegalArgumentException.class, -417);
        put(IllegalStateException.class, -418);
    }};

    /**
     * Returns ERR_NULL_EXCEPTION for null and the table code on an exact class match. Otherwise it
     * returns ERR_RUNTIME for any RuntimeException and ERR_UNKNOWN for the rest. For example
     * IllegalArgumentException gives -417, its unlisted subclass NumberFormatException gives
     * -5011, and the unlisted IOException subclass FileNotFoundException gives -5012.
     */
    public static int codeOf(Exception error) {
        if (error == null) {
            return ERR_NULL_EXCEPTION;
        }
        Integer code = EXCEPTION_CODES.get(error.getClass());
        // Found an exact match
        if (code != null) {
            return code;
        }
        // Reached only when no exact entry exists, so runtime errors without an entry, such as
        // NullPointerException, end up here.
        if (error instanceof RuntimeException) {
            return ERR_RUNTIME;
        }
        return ERR_UNKNOWN;
    }
}

/*
 * Holds a server error: the HTTP status, an Error model and an error code. One constructor takes a
 * known code directly. The other parses an XML body, copying Message, Code, Resource, RequestId
 * and HostId into the Error, and the Code text into the code field. Parse failures are logged and
 * swallowed, so the Error can end up partly filled or null.
 */
package com.meituan.android.mss.net.error;

import android.text.TextUtils;

import com.meituan.android.mss.model.Error;
import com.meituan.android.mss.utils.LogUtils2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 封装服务端错误，服务端返回除本地错误外的错误信息都存储在{@link ServiceException}对象中,调用方可根据需求对这些信息进行细化
 */
public class ServiceException {

    private int statusCode;
    private Error error;

    /**
     * Set by the first constructor or by a Code element; getCode reports "unknown" while this is
     * null or empty.
     */
    private String code;

    public ServiceException(int code, String errorCode) {
        statusCode = code;
        error = new Error();
        this.code = errorCode;
    }

    /**
     * With an empty body the parser returns early and error stays null, so getError and getMessage
     * both return null.
     */
    public ServiceException(int statusCode, byte[] err) {
        this.statusCode = statusCode;
        parseErrorXml(new ByteArrayInputStream(err));
        LogUtils2.logDeprecated("ServiceException", "error info:" + new String(err));
    }

    public Error getError() {
        return error;
    }

    /** The server's error message, or null. */
    public String getMessage() {
        return error == null ? null : error.message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getCode() {
        return TextUtils.isEmpty(code) ? "unknown" : code;
    }

    /**
     * The Error is created before the loop, so fields read before a parse exception are kept. Tags
     * are matched by name at any depth, so a later element with the same name overwrites an
     * earlier one. The finally block closes the stream on every path.
     */
    private void parseErrorXml(InputStream inputStream) {
        try {
            if (inputStream == null || inputStream.available() <= 0) {
                return;
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType;
            int depth = parser.getDepth();
            error = new com.meituan.android.mss.model.Error();
            while (true) {
                eventType = parser.next();
                // Stops at the end of the document, or at an end tag no deeper than the depth
                // recorded before the loop.
                if (eventType == XmlPullParser.END_TAG && parser.getDepth() <= depth || eventType == XmlPullParser.END_DOCUMENT){
                    LogUtils2.log("ServiceException", "error info:" + error);
                    break;
                }
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                String nodeName = parser.getName();
                if ("Message".equals(nodeName)) {
                    error.message = parser.nextText();
                } else if ("Code".equals(nodeName)) {
                    error.code = parser.nextText();
                    code = error.code;
                } else if ("Resource".equals(nodeName)) {
                    error.resource = parser.nextText();
                } else if ("RequestId".equals(nodeName)) {
                    error.requestId = parser.nextText();
                } else if ("HostId".equals(nodeName)) {
                    error.hostId = parser.nextText();
                }
            }
        } catch (Exception e) {
            LogUtils2.log("parseXML", e.toString());
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

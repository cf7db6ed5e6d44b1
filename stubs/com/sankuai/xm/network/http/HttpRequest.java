// Stand-in for the IM SDK's network module (outside code): one HTTP request over java.net.HttpURLConnection; it is
// sent when its answer is first read.
package com.sankuai.xm.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
    private final HttpURLConnection connection;

    HttpRequest(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
    }

    public void addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    public void setMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void setConnectTimeout(int millis) {
        connection.setConnectTimeout(millis);
    }

    public void setReadTimeout(int millis) {
        connection.setReadTimeout(millis);
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    public String getHost() {
        return connection.getURL().getHost();
    }

    public void close() {
        connection.disconnect();
    }
}

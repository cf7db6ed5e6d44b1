// Stand-in for the IM SDK's HttpURLConnection helper (outside code): one request over java.net.HttpURLConnection;
// a failed connection gives status -1 and the error text.
package com.sankuai.xm.network.httpurlconnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUrlConnection {
    public static class HttpResult {
        private int statusCode = -1;
        private String result;
        private String error;
        private final Map<String, String> headers = new HashMap<>();
        private Map<String, List<String>> headerFields;

        public int getStatusCode() {
            return statusCode;
        }

        public String getResult() {
            return result;
        }

        public String getError() {
            return error;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Map<String, List<String>> getHeaderFields() {
            return headerFields;
        }
    }

    public static HttpResult get(String url, Map<String, String> headers, int connectTimeout, int readTimeout) {
        return request("GET", url, null, headers, connectTimeout, readTimeout);
    }

    public static HttpResult post(String url, String body, Map<String, String> headers, int connectTimeout, int readTimeout) {
        return request("POST", url, body, headers, connectTimeout, readTimeout);
    }

    public static HttpResult put(String url, String body, Map<String, String> headers, int connectTimeout, int readTimeout) {
        return request("PUT", url, body, headers, connectTimeout, readTimeout);
    }

    public static HttpResult delete(String url, Map<String, String> headers, int connectTimeout, int readTimeout) {
        return request("DELETE", url, null, headers, connectTimeout, readTimeout);
    }

    private static HttpResult request(String method, String url, String body, Map<String, String> headers,
                                      int connectTimeout, int readTimeout) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(Math.max(connectTimeout, 0));
            connection.setReadTimeout(Math.max(readTimeout, 0));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            result.statusCode = connection.getResponseCode();
            InputStream in = result.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.result = in == null ? "" : read(in);
            result.headerFields = new HashMap<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    result.headerFields.put(field.getKey(), field.getValue());
                }
            }
        } catch (Exception e) {
            result.statusCode = -1;
            result.error = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

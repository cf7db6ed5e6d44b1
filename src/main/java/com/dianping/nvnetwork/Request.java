// Stand-in for the NV (shark) network SDK's request: URL, method, headers, body stream, timeout.
package com.dianping.nvnetwork;

import java.io.InputStream;
import java.util.HashMap;

public class Request {
    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final int timeout;
    private final String catCommand;

    private Request(Builder b) {
        this.url = b.url;
        this.method = b.method;
        this.headers = b.headers;
        this.input = b.input;
        this.timeout = b.timeout;
        this.catCommand = b.catCommand;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public InputStream input() {
        return input;
    }

    public int timeout() {
        return timeout;
    }

    /** The name the request is monitored under (host + path unless set). */
    public String catCommand() {
        return catCommand;
    }

    /** Whether the request may go over QUIC only; nothing in the app asks for that. */
    public boolean isOnlyQuic() {
        return false;
    }

    /** Adds a header to this request in place. */
    public void addHeaders(String name, String value) {
        headers.put(name, value);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private HashMap<String, String> headers = new HashMap<>();
        private InputStream input;
        private int timeout;
        private String catCommand;

        public Builder() {
        }

        public Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = new HashMap<>(request.headers);
            this.input = request.input;
            this.timeout = request.timeout;
            this.catCommand = request.catCommand;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder catCommand(String catCommand) {
            this.catCommand = catCommand;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

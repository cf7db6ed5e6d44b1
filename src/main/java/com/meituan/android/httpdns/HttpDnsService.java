package com.meituan.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * A DNS lookup service for OkHttp clients: answers host names with their addresses and logs each lookup to the
 * logger it was built with.
 */
public class HttpDnsService {
    private final Logger logger;

    private HttpDnsService(Logger logger) {
        this.logger = logger;
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> ips = Arrays.asList(InetAddress.getAllByName(hostname));
        if (logger != null) {
            logger.log("lookup " + hostname + " -> " + ips);
        }
        return ips;
    }

    public static class HttpDnsServiceBuilder {
        private Logger logger;

        public HttpDnsServiceBuilder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public HttpDnsService build(Context context) {
            return new HttpDnsService(logger);
        }
    }
}

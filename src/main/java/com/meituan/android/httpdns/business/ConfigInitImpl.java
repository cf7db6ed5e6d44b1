/*
 * Fetches HTTP-DNS server settings for a city off the calling thread and passes the parsed result,
 * or null on any failure, to the callback. initialize uses the shared HTTP-DNS executor when one
 * is set and a new thread otherwise. load does the blocking HTTP GET and the Gson parse.
 */
package com.meituan.android.httpdns.business;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.httpdns.HttpDnsConfig;
import com.meituan.android.httpdns.HttpDnsHelper;
import com.meituan.android.httpdns.IConfigInit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

/**
 * Loads the HTTP-DNS settings for a city from the DNS config server (the local server stand-in while it
 * runs) and hands them to the callback; a failed load hands null, which keeps the current settings.
 */
public class ConfigInitImpl implements IConfigInit {
    static final String CONFIG_URL = "https://httpdns-config.invalid/httpdns/config";

    @Override
    public void initialize(Context context, final String cityId, final ConfigInitCallback callback) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // The callback runs on the worker thread, not on the caller's thread.
                callback.onConfigLoaded(load(cityId));
            }
        };
        Executor executor = HttpDnsHelper.getExecutor();
        if (executor != null) {
            executor.execute(load);
        } else {
            // Each call made without an executor starts a fresh named thread.
            new Thread(load, "mt-httpdns-config").start();
        }
    }

    static HttpDnsConfig.ServerConfig load(String cityId) {
        try {
            // String.valueOf turns a null cityId into the text "null". The encoded URL goes
            // through LocalServer.route before the connection opens.
            String url = localserver.LocalServer.route(CONFIG_URL + "?cityId=" + URLEncoder.encode(String.valueOf(cityId), "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, such as 304 or 500, gives null without reading the
                // body.
                if (c.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new Gson().fromJson(out.toString("UTF-8"), HttpDnsConfig.ServerConfig.class);
            } finally {
                // Runs on every path, including the early null return.
                c.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

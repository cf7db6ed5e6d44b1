// Stand-in for the router library's request (small working router, written from the app's callers): a URI to
// open, the Context to open it from, and named fields that handlers and interceptors share.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UriRequest {
    private final Context context;
    private Uri uri;
    private final Map<String, Object> fields = new HashMap<>();
    /** Hears how this one request ended (besides the router's own listener). */
    protected e_2 endListener;

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Stores a field under the key. */
    public UriRequest a(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    /** The field under the key, or null when it is missing or of another type. */
    public <T> T a(Class<T> type, String key) {
        Object value = fields.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public int getIntField(String key, int defaultValue) {
        Integer value = a(Integer.class, key);
        return value == null ? defaultValue : value;
    }

    /** The String field under the key, or the default. */
    public String b(String key, String defaultValue) {
        String value = a(String.class, key);
        return value == null ? defaultValue : value;
    }

    /** Hands this request to the installed router. */
    public void i() {
        com.sankuai.waimai.router.c_2.open(this);
    }

    @Override
    public String toString() {
        return "UriRequest{uri=" + uri + ", fields=" + fields.keySet() + "}";
    }
}

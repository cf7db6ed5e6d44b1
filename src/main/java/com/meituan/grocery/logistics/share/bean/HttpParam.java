/*
 * Parameter holder for HTTP requests whose only option is saveLocal; its get returns this same
 * instance with nothing converted.
 */
package com.meituan.grocery.logistics.share.bean;

import android.support.annotation.NonNull;

public class HttpParam implements ParamSupplier {

    public boolean saveLocal = false; // 是否保存到本地文件

    @Override
    public Object get() {
        return getSelf();
    }

    @NonNull
    @Override
    public String toString() {
        return "HTTPParam: saveLocal = " + saveLocal;
    }

    public HttpParam getSelf() {
        return this;
    }
}

/*
 * Collects a code, a message and a data map through chainable setters, then packs them into a new
 * React Native WritableMap under the keys code, msg and data.
 */
package com.meituan.grocery.logistics.mrnservice;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ResultBuilder {

    public int code;
    public String msg;
    public WritableMap data;

    public ResultBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultBuilder setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public ResultBuilder setData(WritableMap data) {
        this.data = data;
        return this;
    }

    public WritableMap build() {
        // Fields never set go out as their defaults: code 0, msg and data null.
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("msg", msg);
        map.putMap("data", data);
        return map;
    }
}

/*
 * Mutable name and value pair with public fields, set by the constructor.
 */
package com.meituan.android.mss.object;

public class NameValuePair {
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

/*
 * Single-method transform from one string to another.
 */
package com.meituan.android.base.analyse;

public interface StringProcessor {

    String process(String in);
}

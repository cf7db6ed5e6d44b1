/*
 * Adds to Logger2 a namespaced logging call that takes any number of strings.
 */
package com.sankuai.meituan.keepalive.wrapper;

public interface VarargLogger extends Logger2 {
    void logFormatted(String ns, String... args);
}

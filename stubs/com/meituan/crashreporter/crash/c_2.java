// Stand-in for the crash reporter SDK: the strategy that decides whether a crash is reported.
package com.meituan.crashreporter.crash;

public interface c_2 {
    /**
     * @param crash  the crash's stack text
     * @param isJava true for a Java crash, false for a native one
     * @return whether to report it
     */
    boolean a(String crash, boolean isJava);
}

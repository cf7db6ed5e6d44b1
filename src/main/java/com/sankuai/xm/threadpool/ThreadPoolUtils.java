/*
 * Private constructor and final modifier stop instantiation and subclassing from outside.
 */
package com.sankuai.xm.threadpool;

public final class  ThreadPoolUtils {

    private ThreadPoolUtils(){
    }
}

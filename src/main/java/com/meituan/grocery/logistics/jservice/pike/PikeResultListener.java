/*
 * Declares a single callback receiving a result message string, as used by
 * PikeInterface.handleEvent.
 */
package com.meituan.grocery.logistics.jservice.pike;

public  interface PikeResultListener {
    void onResult(String message);
}

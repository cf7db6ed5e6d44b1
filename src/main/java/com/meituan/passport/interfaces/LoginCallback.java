/*
 * Callback with two argument-free outcomes, onSuccess and onFailure.
 */
package com.meituan.passport.interfaces;

public interface LoginCallback {

    void onSuccess();

    void onFailure();
}

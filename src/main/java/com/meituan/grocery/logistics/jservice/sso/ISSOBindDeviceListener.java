/*
 * Gets told of device binding and answers through a callback that carries only success or failure.
 */
package com.meituan.grocery.logistics.jservice.sso;

public interface ISSOBindDeviceListener {

    String BIND_KEY = "sso-bind-device";

    void onBindResult(BindCallback bindCallback);

    interface BindCallback {

        void onResult(boolean isSuccess);

    }

}

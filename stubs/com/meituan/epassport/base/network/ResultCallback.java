// Stand-in for the EPassport SDK's result callback (outside code): success, or failure with its cause.
package com.meituan.epassport.base.network;

public interface ResultCallback {
    void onSuccess();

    void onFailure(String cause);
}

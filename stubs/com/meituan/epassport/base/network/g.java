// Stand-in for the EPassport SDK (outside code): the callback of a logout, success a() or failure a(message).
package com.meituan.epassport.base.network;

public interface g {
    void a();

    void a(String message);
}

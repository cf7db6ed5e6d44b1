/*
 * Contract for looking up a service by ServiceKey and a message channel by string key, and
 * MmpaasFacade delegates both to an instance of it.
 */
package com.meituan.android.mmpaas;

public interface Provider {

    /**
     * 获取一个服务
     */
    <T> T service(ServiceKey key);


    /**
     * 获取一个消息通道
     */
    Channel2 channel(String key);

}

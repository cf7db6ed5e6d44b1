package com.sankuai.xm.network.net;

/**
 * One request made through a NetClient, run once, now (executeSync) or in the background (execute).
 */
public interface NetCall {

    void execute(NetClient.NetCallback callback);

    NetResponse executeSync() throws Exception;

    NetRequest getRequest();

    boolean isExecuted();

    void cancel();
}

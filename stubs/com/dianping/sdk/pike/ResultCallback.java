// Stand-in for the Pike SDK's tunnel-state listener (outside code).
package com.dianping.sdk.pike;

public interface ResultCallback {
    void onReady();

    void onNotReady();
}

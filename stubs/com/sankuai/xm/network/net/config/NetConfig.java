// Stand-in for the IM SDK's network config (outside code): default timeouts (ms) and the Shark service switches.
package com.sankuai.xm.network.net.config;

public class NetConfig {
    public long connectTimeout;
    public long readTimeout;
    public boolean disableStatistics;
    public boolean enableMock;
}

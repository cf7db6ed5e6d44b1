package com.dianping.nvnetwork;

/**
 * The NV network's tunnel settings: QUIC stays off unless enabled, and the QUIC transport,
 * congestion and client values the QUIC library starts with.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAbtestIndex() {
        return "";
    }

    public int getAckThresh() {
        return 2;
    }

    public int getActiveConnectionIdLimit() {
        return 2;
    }

    public int getCcAlgo() {
        return 0;
    }

    public int getConnectRetryCount() {
        return 1;
    }

    public int getConnectRetryInterval() {
        return 1000;
    }

    public int getCwndInitOpen() {
        return 0;
    }

    public int getDisableActiveMigration() {
        return 0;
    }

    public int getDisableClearCid() {
        return 0;
    }

    public int getEnable0Rtt() {
        return 0;
    }

    public int getEnableFreeEcc() {
        return 0;
    }

    public int getEnableJniOpt() {
        return 0;
    }

    public int getEnableLogSendErrno() {
        return 0;
    }

    public int getEnableReportConnectErrno() {
        return 0;
    }

    public int getEnableReportConnectTrace() {
        return 0;
    }

    public int getEnableWriteLog() {
        return 0;
    }

    public int getInitCwnd() {
        return 10;
    }

    public int getInitialMaxData() {
        return 1048576;
    }

    public int getInitialMaxStreamDataBidiLocal() {
        return 262144;
    }

    public int getInitialMaxStreamsBidi() {
        return 100;
    }

    public int getInitialRtt() {
        return 100;
    }

    public int getKeepAliveInterval() {
        return 15000;
    }

    public int getLoopNum() {
        return 1;
    }

    public int getMaxAckDelay() {
        return 25;
    }

    public int getMaxIdleTimeout() {
        return 30000;
    }

    public int getMaxRetransmitDuration() {
        return 10000;
    }

    public int getMaxUdpPayloadSize() {
        return 1350;
    }

    public int getMaxWritePktCnt() {
        return 16;
    }

    public int getPskInterval() {
        return 86400;
    }

    public int getPtoRatio() {
        return 2;
    }

    public boolean getQuicClientV2Enable() {
        return false;
    }

    public boolean getQuicImplV2Enable() {
        return false;
    }

    public int getQuicMinSdkVersion() {
        return 26;
    }

    public int getQuicSwitch2002() {
        return 0;
    }

    public int getQuicSwitch2003() {
        return 0;
    }

    public int getQuicSwitch2005() {
        return 0;
    }

    public int getQuicSwitch2006() {
        return 0;
    }

    public int getQuicSwitch2007() {
        return 0;
    }

    public int getQuicSwitch2008() {
        return 0;
    }

    public int getQuicSwitch2009() {
        return 0;
    }

    public int getQuicSwitch2120() {
        return 0;
    }

    public int getQuicSwitch2300() {
        return 0;
    }

    public int getQuicThreadCount() {
        return 1;
    }

    public int getServerAbtest() {
        return 0;
    }

    public int getSwitchSocketCb() {
        return 0;
    }

    public int getUseAdaptiveReorderThreshold() {
        return 0;
    }

    public int getUseAppLimit() {
        return 0;
    }

    public int getUseDynamicSwitchCcAlgo() {
        return 0;
    }

    public int getUseMinRttExpire() {
        return 0;
    }

    public boolean isQuicAdvancedInitEnabled() {
        return false;
    }

    public boolean isQuicEnabled() {
        return false;
    }
}

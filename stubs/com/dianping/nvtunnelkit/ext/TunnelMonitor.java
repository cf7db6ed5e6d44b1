package com.dianping.nvtunnelkit.ext;

/**
 * Stand-in for the tunnel kit's tunnel monitor: hands its reports to the monitor service.
 */
public class TunnelMonitor {
    private static final TunnelMonitor INSTANCE = new TunnelMonitor();

    public static TunnelMonitor getInstance() {
        return INSTANCE;
    }

    public void report(long time, String command, int network, int tunnel, int subTunnel, int ipType, int code,
                       int requestBytes, int responseBytes, int responseTime, String ip, String host, int sampleRate,
                       String a, String b, String c, String d, String e, String f, String g, String extend) {
        MonitorService.getInstance().pv4(time, command, network, tunnel, code, requestBytes, responseBytes,
                responseTime, ip, extend, sampleRate);
    }
}

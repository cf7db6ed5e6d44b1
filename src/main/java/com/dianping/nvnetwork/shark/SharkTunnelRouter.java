/*
 * Routes requests to lazily created SharkTunnelService instances, one for QUIC and one for TCP.
 * Requests flagged quic-only always get the QUIC service, which is built on first need. Other
 * requests get the TCP service. Any such call may also build and start the QUIC service ahead of
 * use when config switches, device support, SDK level and library loading all allow it. Each
 * service is created with double-checked locking on the class object over volatile fields, so
 * concurrent callers share one instance per kind. initQuicConfig pushes AppConfig values into
 * MQuicConfig and MQuicManager before any QUIC service is built. cancel, status and count calls
 * use the same selection, so they can create services as a side effect.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dianping.nvnetwork.AppConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpExecutor;
import com.dianping.nvnetwork.util.DeviceUtils;
import com.dianping.nvtunnelkit.kit.TunnelStatus;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.sankuai.meituan.mquic.MQuicConfig;
import com.sankuai.meituan.mquic.MQuicManager;

import rx.Observable;

public class SharkTunnelRouter implements HttpExecutor {

    /**
     * Volatile so that the unlocked null check sees an instance fully published by another thread.
     */
    private volatile SharkTunnelService tcpTunnel;
    private volatile SharkTunnelService quicTunnel;
    private volatile SharkTunnelService oldTunnel;

    private final Context contextHolder;
    private final AppConfig config;


    public SharkTunnelRouter(Context context) {
        this.contextHolder = context;
        this.config = AppConfig.getInstance();
    }

    @Override
    public Observable<Response> exec(Request request) {
        return selectTunnel(request).exec(request);
    }

    private SharkTunnelService selectTunnel(Request request) {
        // A null request never counts as quic-only and falls through to the TCP path.
        if (request != null && request.isOnlyQuic()) {
            if (quicTunnel == null) {
                synchronized (SharkTunnelRouter.class) {
                    if (quicTunnel == null) {
                        // Configuration is applied before construction; on this path the service
                        // is not started here, unlike the ahead-of-use path below.
                        initQuicConfig();
                        quicTunnel = new SharkTunnelService(contextHolder, SharkTunnelService.UseType.QUIC);
                        if (NVGlobal.debug()) {
                            Log.d("tunnelInit", "quic tunnel normal init");
                        }
                    }
                }
            }
            return quicTunnel;
        }

        // All six conditions must hold; this first check is done without the lock and the null
        // test is repeated inside it.
        if (quicTunnel == null && AppConfig.getInstance().isQuicEnabled() && AppConfig.getInstance().isQuicAdvancedInitEnabled()
                && DeviceUtils.isQuicSupported() && Build.VERSION.SDK_INT >= AppConfig.getInstance().getQuicMinSdkVersion()
                && MQuicManager.isQuicLoadedOk()) {
            synchronized (SharkTunnelRouter.class) {
                if (quicTunnel == null){
                    initQuicConfig();
                    quicTunnel = new SharkTunnelService(contextHolder, SharkTunnelService.UseType.QUIC);
                    // Started at once so QUIC is ready for later use, yet this call still goes on
                    // to return the TCP service.
                    quicTunnel.start();
                    if (NVGlobal.debug()) {
                        Log.d("tunnelInit", "quic tunnel advanced init");
                    }
                }
            }
        }
        if (tcpTunnel == null) {
            synchronized (SharkTunnelRouter.class) {
                if (tcpTunnel == null) {
                    tcpTunnel = new SharkTunnelService(contextHolder, SharkTunnelService.UseType.TCP_OLD);
                }
            }
        }
        // Non-quic-only requests always get the TCP service, even when a QUIC service exists.
        return tcpTunnel;
    }

    private void initQuicConfig() {
        MQuicConfig quicConfig = new MQuicConfig();
        //quic transport参数配置
        MQuicConfig.TransportConfig transportConfig = quicConfig.getTransportConfig();
        // The values are read from AppConfig only when a QUIC service is about to be built; later
        // changes to AppConfig are not pushed again by this class.
        transportConfig.setActive_connection_id_limit_(config.getActiveConnectionIdLimit());
        transportConfig.setDisable_active_migration_(config.getDisableActiveMigration());
        transportConfig.setInitial_max_data_(config.getInitialMaxData());
        transportConfig.setMax_ack_delay_(config.getMaxAckDelay());
        transportConfig.setMax_idle_timeout_(config.getMaxIdleTimeout());
        transportConfig.setInitial_max_stream_data_bidi_local_(config.getInitialMaxStreamDataBidiLocal());
        transportConfig.setInitial_max_streams_bidi_(config.getInitialMaxStreamsBidi());
        transportConfig.setEnable_0_rtt_(AppConfig.getInstance().getEnable0Rtt());
        transportConfig.setMax_retransmit_duration_(AppConfig.getInstance().getMaxRetransmitDuration());

        //quic拥塞控制参数配置
        MQuicConfig.CongestionConfig congestionConfig = quicConfig.getCongestionConfig();
        congestionConfig.setAck_thresh_(config.getAckThresh());
        congestionConfig.setCc_algo_(config.getCcAlgo());
        congestionConfig.setInit_cwnd_(config.getInitCwnd());
        congestionConfig.setInitial_rtt_(config.getInitialRtt());
        congestionConfig.setMax_udp_payload_size_(config.getMaxUdpPayloadSize());
        congestionConfig.setUse_adaptive_reorder_threshold_(config.getUseAdaptiveReorderThreshold());
        congestionConfig.setUse_app_limit_(config.getUseAppLimit());
        congestionConfig.setUse_dynamic_switch_cc_algo_(config.getUseDynamicSwitchCcAlgo());
        congestionConfig.setUse_min_rtt_expire(config.getUseMinRttExpire());

        //quic客户端特有配置
        MQuicConfig.ClientCustomConfig clientCustomConfig = quicConfig.getClientCustomConfig();
        clientCustomConfig.setMax_write_pkt_cnt_(config.getMaxWritePktCnt());
        clientCustomConfig.setEnable_jni_opt_(config.getEnableJniOpt());
        clientCustomConfig.setEnable_report_connect_errno_(config.getEnableReportConnectErrno());
        clientCustomConfig.setConnect_retry_count_(config.getConnectRetryCount());
        clientCustomConfig.setConnect_retry_interval_(config.getConnectRetryInterval());
        clientCustomConfig.setEnable_log_send_errno_(config.getEnableLogSendErrno());
        clientCustomConfig.setEnable_report_connect_trace_(config.getEnableReportConnectTrace());
        clientCustomConfig.setEnable_write_log_(config.getEnableWriteLog());
        clientCustomConfig.setCwnd_init_open_(config.getCwndInitOpen());
        clientCustomConfig.setPto_ratio_(config.getPtoRatio());
        clientCustomConfig.setDisable_clear_cid_(config.getDisableClearCid());
        clientCustomConfig.setServer_abtest_(config.getServerAbtest());
        clientCustomConfig.setEnable_free_ECC_(config.getEnableFreeEcc());
        clientCustomConfig.setPsk_interval_(config.getPskInterval());
        clientCustomConfig.setKeep_alive_interval_(config.getKeepAliveInterval());

        try {
            // Empty index maps to 0 and "7" parses to 7; a non-numeric value throws, is printed,
            // and leaves the setter uncalled so the field keeps its default.
            clientCustomConfig.setAbtest_index_(StringUtils.isEmpty(config.getAbtestIndex()) ? 0 : Integer.parseInt(config.getAbtestIndex()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are static fields, so they apply process-wide rather than to quicConfig alone.
        MQuicConfig.switchSocketCb = config.getSwitchSocketCb();
        MQuicConfig.loopNum = config.getLoopNum();
        MQuicConfig.quicImplV2Enable = config.getQuicImplV2Enable();
        MQuicConfig.quicClientV2Enable = config.getQuicClientV2Enable();

        // The thread pool is set up only when the V2 implementation is enabled, and before the
        // config is handed to MQuicManager.
        if (config.getQuicImplV2Enable()) {
            MQuicManager.initQuicThreadPool(config.getQuicThreadCount(), false);
        }
        MQuicManager.setQuicConfig(quicConfig);

        //开关配置
        MQuicManager.setQuicSwitch(2002, config.getQuicSwitch2002());
        MQuicManager.setQuicSwitch(2003, config.getQuicSwitch2003());
        MQuicManager.setQuicSwitch(2005, config.getQuicSwitch2005());
        MQuicManager.setQuicSwitch(2006, config.getQuicSwitch2006());
        MQuicManager.setQuicSwitch(2007, config.getQuicSwitch2007());
        MQuicManager.setQuicSwitch(2008, config.getQuicSwitch2008());
        MQuicManager.setQuicSwitch(2009, config.getQuicSwitch2009());
        MQuicManager.setQuicSwitch(2120, config.getQuicSwitch2120());
        MQuicManager.setQuicSwitch(2300, config.getQuicSwitch2300());
    }

    /**
     * Cancellation uses the same routing, so a quic-only request is cancelled on the QUIC service.
     */
    public void cancel(Request request) {
        selectTunnel(request).cancel(request);
    }

    public TunnelStatus getTunnelStatus(Request request) {
        return selectTunnel(request).getStatus();
    }

    /**
     * A null request selects the TCP path, so this reports the TCP service's count and may also
     * trigger the ahead-of-use QUIC start.
     */
    public int getConnectionCount() {
        return selectTunnel(null).getConnectionCount();
    }

    public int getActiveCount() {
        // Any exception, including one thrown while creating a service, yields Integer.MAX_VALUE
        // instead of propagating.
        try {
            return selectTunnel(null).getActiveCount();
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private boolean tunnelAvailable() {
        return true;
    }
}

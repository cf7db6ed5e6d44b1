/*
 * Holds QUIC settings in memory and checks none of them. Each setter puts its int into the map of
 * its own part, under a key spelled like the setter's suffix. Because the maps are LinkedHashMaps,
 * setting the same key again replaces its value but keeps the key's first position. Each config
 * creates its three parts once, and the getters return those same instances. The static fields are
 * plain values shared across every config.
 */
package com.sankuai.meituan.mquic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the QUIC library's config (a native library): keeps the values it is given.
 */
public class MQuicConfig {
    public static int switchSocketCb;
    public static int loopNum;
    public static boolean quicImplV2Enable;
    public static boolean quicClientV2Enable;

    private final TransportConfig transportConfig = new TransportConfig();
    private final CongestionConfig congestionConfig = new CongestionConfig();
    private final ClientCustomConfig clientCustomConfig = new ClientCustomConfig();

    public TransportConfig getTransportConfig() {
        return transportConfig;
    }

    public CongestionConfig getCongestionConfig() {
        return congestionConfig;
    }

    public ClientCustomConfig getClientCustomConfig() {
        return clientCustomConfig;
    }

    public static class TransportConfig {
        public final Map<String, Object> values = new LinkedHashMap<>();

        public void setActive_connection_id_limit_(int value) {
            values.put("Active_connection_id_limit_", value);
        }

        public void setDisable_active_migration_(int value) {
            values.put("Disable_active_migration_", value);
        }

        public void setInitial_max_data_(int value) {
            values.put("Initial_max_data_", value);
        }

        public void setMax_ack_delay_(int value) {
            values.put("Max_ack_delay_", value);
        }

        public void setMax_idle_timeout_(int value) {
            values.put("Max_idle_timeout_", value);
        }

        public void setInitial_max_stream_data_bidi_local_(int value) {
            values.put("Initial_max_stream_data_bidi_local_", value);
        }

        public void setInitial_max_streams_bidi_(int value) {
            values.put("Initial_max_streams_bidi_", value);
        }

        public void setEnable_0_rtt_(int value) {
            values.put("Enable_0_rtt_", value);
        }

        public void setMax_retransmit_duration_(int value) {
            values.put("Max_retransmit_duration_", value);
        }
    }

    public static class CongestionConfig {
        public final Map<String, Object> values = new LinkedHashMap<>();

        public void setAck_thresh_(int value) {
            values.put("Ack_thresh_", value);
        }

        public void setCc_algo_(int value) {
            values.put("Cc_algo_", value);
        }

        public void setInit_cwnd_(int value) {
            values.put("Init_cwnd_", value);
        }

        public void setInitial_rtt_(int value) {
            values.put("Initial_rtt_", value);
        }

        public void setMax_udp_payload_size_(int value) {
            values.put("Max_udp_payload_size_", value);
        }

        public void setUse_adaptive_reorder_threshold_(int value) {
            values.put("Use_adaptive_reorder_threshold_", value);
        }

        public void setUse_app_limit_(int value) {
            values.put("Use_app_limit_", value);
        }

        public void setUse_dynamic_switch_cc_algo_(int value) {
            values.put("Use_dynamic_switch_cc_algo_", value);
        }

        public void setUse_min_rtt_expire(int value) {
            values.put("Use_min_rtt_expire", value);
        }
    }

    public static class ClientCustomConfig {
        public final Map<String, Object> values = new LinkedHashMap<>();

        public void setMax_write_pkt_cnt_(int value) {
            values.put("Max_write_pkt_cnt_", value);
        }

        public void setEnable_jni_opt_(int value) {
            values.put("Enable_jni_opt_", value);
        }

        public void setEnable_report_connect_errno_(int value) {
            values.put("Enable_report_connect_errno_", value);
        }

        public void setConnect_retry_count_(int value) {
            values.put("Connect_retry_count_", value);
        }

        public void setConnect_retry_interval_(int value) {
            values.put("Connect_retry_interval_", value);
        }

        public void setEnable_log_send_errno_(int value) {
            values.put("Enable_log_send_errno_", value);
        }

        public void setEnable_report_connect_trace_(int value) {
            values.put("Enable_report_connect_trace_", value);
        }

        public void setEnable_write_log_(int value) {
            values.put("Enable_write_log_", value);
        }

        public void setCwnd_init_open_(int value) {
            values.put("Cwnd_init_open_", value);
        }

        public void setPto_ratio_(int value) {
            values.put("Pto_ratio_", value);
        }

        public void setDisable_clear_cid_(int value) {
            values.put("Disable_clear_cid_", value);
        }

        public void setServer_abtest_(int value) {
            values.put("Server_abtest_", value);
        }

        public void setEnable_free_ECC_(int value) {
            values.put("Enable_free_ECC_", value);
        }

        public void setPsk_interval_(int value) {
            values.put("Psk_interval_", value);
        }

        public void setKeep_alive_interval_(int value) {
            values.put("Keep_alive_interval_", value);
        }

        public void setAbtest_index_(int value) {
            values.put("Abtest_index_", value);
        }
    }
}

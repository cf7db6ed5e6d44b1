/*
 * Runs the QUIC tunnel: it builds QuicConnection pool members, asks the pool to reconnect when
 * connectivity returns, and records per-request statistics in RequestStats. It also supports
 * early-data (0-RTT) connections. addConnectionGeneric stores the host of the first pooled
 * connection. Later, on an empty pool, selectConnection calls preconnectByBestIp, which dials that
 * stored IP and holds the result in earlyConnection. Only 0-RTT requests made while the pool is
 * empty get that connection; all others use the base selection. resetState re-arms both steps.
 */
package com.dianping.nvnetwork.shark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.RequestStats;
import com.dianping.nvnetwork.SendTask;
import com.dianping.nvnetwork.SharkConfig;
import com.dianping.nvnetwork.TunnelConfig;
import com.dianping.nvnetwork.TunnelListener;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvnetwork.tnold.BaseTunnel;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.ConnectionListener;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.nvtunnelkit.ext.MonitorService;
import com.dianping.nvtunnelkit.kit.TunnelInfo;
import com.dianping.nvtunnelkit.kit.TunnelObserver;
import com.dianping.nvtunnelkit.logger.LogTag;
import com.dianping.nvtunnelkit.logger.TunnelLogger;
import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.sankuai.meituan.mquic.MQuicAsyncClient;
import com.sankuai.meituan.mquic.MQuicManager;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class QuicTunnel extends TunnelWrapper<QuicConnection> implements ListenerRegistrar {
    private static final String TAG = LogTag.of("QuicTunnel");

    //0rtt
    private static final String KEY_SESSION_TICKET = "session_ticket";
    /**
     * Storage keys used with MQuicAsyncClient. Ticket, transport parameters and expiry are checked
     * together by isSessionTicketValid. The best-IP key links addConnectionGeneric to
     * preconnectByBestIp.
     */
    private static final String KEY_TRANSPORT_PARAMS = "transport_params";
    private static final String KEY_SESSION_TICKET_TIMEOUT = "session_ticket_timeout";
    private static final String KEY_LAST_BEST_IP = "last_best_ip";
    private static final String KEY_PSK_COMBINATION = "psk_combination";
    /**
     * Static and shared by every tunnel. Only preloadQuicStorage sets it, so until that runs it is
     * false and the 1000 component is absent from 0-RTT report codes.
     */
    private static boolean zeroRttEnabled = false;

    /**
     * Volatile because the constructor sets it while the broadcast callback reads and clears it.
     */
    private volatile boolean ignoreNextConnectivityChange;
    /**
     * Pending 0-RTT connection. It is cleared on close, on failure or by resetState, and while it
     * is non-null no further preconnect starts.
     */
    private QuicConnection earlyConnection;
    /**
     * Stays true until the first connection added since construction or resetState has its host
     * stored.
     */
    private boolean storeBestIp = true;
    /**
     * Adds 100 to report codes until the first tunnel_0rtt_init report is actually sent.
     */
    private boolean firstZeroRttReport = true;
    private TunnelInfo owner;

    public QuicTunnel(Context context, TunnelConfig netConfig, TunnelInfo owner, TunnelObserver kit) {
        super(context, netConfig, owner, kit);
        registerConnectivityReceiver(context);
        this.owner=owner;
    }


    private void registerConnectivityReceiver(Context context) {
        // Armed before registerReceiver, since delivery can follow registration immediately.
        ignoreNextConnectivityChange = true;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // the first broadcast is the sticky one delivered on registration
                if (ignoreNextConnectivityChange) {
                    ignoreNextConnectivityChange = false;
                    return;
                }

                boolean isConnected = NetworkUtils.isConnected();
                TunnelLogger.log(TAG, "connectivity state changed! isConnected: " + isConnected);
                // Only gaining connectivity triggers action; losing the network is just logged.
                if (!isConnected) return;

                // The pool may not exist yet, in which case the change is ignored.
                ConnectionPool<QuicConnection> poller = getConnectionPool();
                if (poller != null) {
                    poller.reconnect();
                }
            }
        }, filter);
    }

    @Override
    public void onEarlyDataConnectStart() {
        super.onEarlyDataConnectStart();
        TunnelLogger.log("mquic", "Early data 0rtt connect start, switch: " + SharkConfig.getInstance().isEarlyDataEnabled());
    }

    @Override
    public void resetState() {
        super.resetState();
        storeBestIp = true;
        earlyConnection = null;
    }

    /**
     * Sets zeroRttEnabled from the preload and early-data switches. When both are on, it performs
     * the storage reads used later for 0-RTT and discards their return values.
     */
    public static void preloadQuicStorage() {
        zeroRttEnabled = SharkConfig.getInstance().isPreloadEnabled() && SharkConfig.getInstance().isEarlyDataEnabled();
        if (!zeroRttEnabled) {
            return;
        }
        long startTime = SystemClock.elapsedRealtime();

        // PSK mode 1 reads the PSK entry. Any other mode validates the session ticket, which also
        // deletes expired ticket data.
        if (SharkConfig.getInstance().getPskMode() == 1) {
            MQuicAsyncClient.storageReadData(KEY_PSK_COMBINATION);
        } else {
            isSessionTicketValid();
        }

        MQuicAsyncClient.storageReadString(KEY_LAST_BEST_IP);
        if (NVGlobal.debug()) {
            TunnelLogger.log("mquic", "Early data 0rtt preloadMQUICIO, cost: " + (SystemClock.elapsedRealtime() - startTime));
        }
    }

    /**
     * Starts at most one 0-RTT connection. It returns early when early data is off, an early
     * connection is pending, the pool holds any connection, or resumption state is not compliant.
     * The compliance check, which sends its own report, runs only after the other conditions pass.
     */
    private void preconnectByBestIp() {
        if (!SharkConfig.getInstance().isEarlyDataEnabled()) {
            return;
        }
        if (earlyConnection != null) {
            return;
        }
        if (!getConnectionPool().getConnections().isEmpty()) {
            return;
        }
        if (!checkZeroRttCompliant()) {
            return;
        }

        long startTime = SystemClock.elapsedRealtime();

        String lastBestIp = MQuicAsyncClient.storageReadString(KEY_LAST_BEST_IP);
        if (StringUtils.isNotEmpty(lastBestIp)) {
            InetSocketAddress socketAddress = new InetSocketAddress(lastBestIp, 443);
            // One-element array so the anonymous listener can flag a failure that the code after
            // connect() inspects.
            final boolean[] failed = new boolean[1];
            QuicConnection early = ConnectionFactory.connect(socketAddress, new ConnectionListener<QuicConnection>() {
                @Override
                public void onConnected(QuicConnection connection) {
                    // Status 1 is stamped on requests bound to this connection. The zero-RTT flag
                    // is then cleared before the connection joins the pool.
                    reportZeroRttStatus(connection, 1);

                    connection.setZeroRtt(false);

                    ConnectionPool<QuicConnection> connectionPoller = getConnectionPool();

                    // The connection is added only while the pool is below its maximum size;
                    // otherwise it is closed.
                    if (connectionPoller.getMaxSize() > connectionPoller.getConnections().size()) {
                        getConnectionPool().add(connection);
                        if (NVGlobal.debug()) {
                            TunnelLogger.log("mquic", "Early data 0rtt connection enter poll ip: " + connection.getHost());
                        }
                    } else {
                        if (NVGlobal.debug()) {
                            TunnelLogger.log("mquic", "Early data 0rtt connection not enter poll ip: " + connection.getHost());
                        }
                        connection.close();
                    }
                }

                @Override
                public void onClosed(QuicConnection connection) {
                    // earlyConnection is cleared only if it still points at this connection, so a
                    // newer early connection is left alone.
                    reportZeroRttStatus(connection, 2);
                    if (earlyConnection == connection) {
                        earlyConnection = null;
                    }
                    if (NVGlobal.debug()) {
                        TunnelLogger.log("mquic", "Early data 0rtt connection closed. ip: " + connection.getHost());
                    }
                }

                @Override
                public void onConnectFailed(QuicConnection connection, Throwable error) {
                    failed[0] = true;
                    if (earlyConnection == connection) {
                        earlyConnection = null;
                    }
                }
            });
            // Marked for 0-RTT right after creation; onConnected clears the flag again.
            early.setZeroRtt(true);
            // The factory may answer before it returns: a connection that already failed or closed is not kept.
            if (!failed[0] && !early.isClosed()) {
                earlyConnection = early;
            }

            long cost = SystemClock.elapsedRealtime() - startTime;
            // The code sums 100 for the first init report and 1000 when preload enabled 0-RTT. For
            // example, the first report after preload gives 1100. The value sent is the creation
            // time in milliseconds.
            if (SharkConfig.getInstance().isReportEnabled()) {
                MonitorService.getInstance().pv4(
                        0L,
                        "tunnel_0rtt_init",
                        0,
                        5,
                        (firstZeroRttReport ? 100 : 0) + (zeroRttEnabled ? 1000 : 0),
                        10,
                        10,
                        (int) cost,
                        "",
                        "",
                        100);
                // Cleared only when a report is sent, so with reporting off, compliance codes keep
                // their 100.
                firstZeroRttReport = false;
            }

            if (NVGlobal.debug()) {
                TunnelLogger.log("mquic", "Early data 0rtt connect create, cost: " + cost);
            }
        }
    }

    /**
     * Reports the connection's request count with code 200 for status 1, or 400 otherwise. It then
     * stamps the status on every pending request whose send task is bound to this connection, even
     * when reporting is disabled.
     */
    private void reportZeroRttStatus(QuicConnection connection, int status) {
        if (SharkConfig.getInstance().isReportEnabled()) {
            MonitorService.getInstance().pv4(
                    0L,
                    "0rtt_request_count",
                    0,
                    5,
                    status == 1 ? 200 : 400,
                    10,
                    10,
                    connection.getRequestCount(),
                    "",
                    "",
                    100);

            if (NVGlobal.debug()) {
                TunnelLogger.log("mquic", "Early data 0rtt 0rtt_request_count " + connection.getRequestCount() + " status " + status);
            }
        }

        for (BaseTunnel.PendingRequest holder : pendingRequests.values()) {
            SendTask request = holder.task;
            if (request.connection == connection) {
                if (NVGlobal.debug()) {
                    TunnelLogger.log("mquic", "Early data 0rtt handle 0rtt status " + request.request.url);
                }
                RequestStats.get(request.request.id).set0RttStatus(status);
            }
        }
    }

    /**
     * Valid only when transport parameters, ticket and a non-empty expiry all exist and the
     * expiry, in epoch seconds, is not before now. For example, expiry 1000 is valid at 999 s, but
     * at 1001 s all three entries are removed. An unparsable expiry returns false and removes
     * nothing.
     */
    private static boolean isSessionTicketValid() {
        if (MQuicAsyncClient.storageIsExist(KEY_TRANSPORT_PARAMS) &&
                MQuicAsyncClient.storageIsExist(KEY_SESSION_TICKET)) {
            String time = MQuicAsyncClient.storageReadString(KEY_SESSION_TICKET_TIMEOUT);
            if (StringUtils.isEmpty(time)) {
                return false;
            }
            try {
                if (Integer.parseInt(time) < (System.currentTimeMillis() / 1000)) {
                    // expired: drop the stored ticket data
                    MQuicAsyncClient.storageRemove(KEY_TRANSPORT_PARAMS);
                    MQuicAsyncClient.storageRemove(KEY_SESSION_TICKET);
                    MQuicAsyncClient.storageRemove(KEY_SESSION_TICKET_TIMEOUT);
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the local ticket check or MQuicManager's check, depending on config. It reports code
     * 200 or 400 plus the 100 and 1000 components; for example, compliant, first and preloaded
     * gives 1300. Any exception yields false.
     */
    private boolean checkZeroRttCompliant() {
        boolean compliant = false;
        try {
            long startTime = SystemClock.elapsedRealtime();
            if (SharkConfig.getInstance().isSessionTicketCheckEnabled()) {
                compliant = isSessionTicketValid();
            } else {
                compliant = MQuicManager.is0rttCompliant();
            }
            long cost = SystemClock.elapsedRealtime() - startTime;
            if (SharkConfig.getInstance().isReportEnabled()) {
                MonitorService.getInstance().pv4(
                        0L,
                        "tunnel_0rtt_compliant",
                        0,
                        5,
                        (compliant ? 200 : 400) + (firstZeroRttReport ? 100 : 0) + (zeroRttEnabled ? 1000 : 0),
                        10,
                        10,
                        (int) cost,
                        "",
                        "",
                        100);
            }
            if (NVGlobal.debug()) {
                TunnelLogger.log("mquic", "Early data 0rtt is0rttCompliant: " + compliant + "  " + cost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compliant;
    }

    public QuicConnection selectConnection(TunnelRequest request) {
        RequestStats.RequestStat requestRecordInfo = RequestStats.get(request.id);
        // Recorded as 1 only for a 0-RTT request arriving while the pool is empty, measured before
        // preconnectByBestIp runs.
        if (getConnectionPool().getConnections().isEmpty() && request.enable0Rtt) {
            requestRecordInfo.setEnable0Rtt(1);
        } else {
            requestRecordInfo.setEnable0Rtt(0);
        }

        preconnectByBestIp();

        // The status is -1 when early data is off, -2 when the pool has connections, -3 when the
        // request opted out, and 0 when it is eligible. For requests bound to the early
        // connection, reportZeroRttStatus later overwrites it with 1 or 2.
        if (SharkConfig.getInstance().isEarlyDataEnabled()) {
            if (!getConnectionPool().getConnections().isEmpty()) {
                RequestStats.get(request.id).set0RttStatus(-2);
            } else if (!request.enable0Rtt) {
                RequestStats.get(request.id).set0RttStatus(-3);
            } else {
                RequestStats.get(request.id).set0RttStatus(0);
            }
        } else {
            RequestStats.get(request.id).set0RttStatus(-1);
        }

        // All three conditions are needed; once the pool has any connection, requests go through
        // the base selection even while earlyConnection is set.
        if (earlyConnection != null && getConnectionPool().getConnections().isEmpty() && request.enable0Rtt) {
            if (NVGlobal.debug()) {
                TunnelLogger.log("mquic", "Early data 0rtt connection has been choose. url: " + request.url + " id:" + request.id);
            }
            return earlyConnection;
        } else {
            if (NVGlobal.debug()) {
                TunnelLogger.log("mquic", "Early data 0rtt connection has been not choose. isEnable0Rtt: " + request.enable0Rtt + " ConnectionsNum: " + getConnectionPool().getConnections().size() + " quicConnection0Rtt: " + earlyConnection + " is0rttCompliant: " + null + " url: " + request.url);
            }
        }
        return super.selectConnection(request);
    }

    @Override
    public void addConnectionGeneric(QuicConnection conn) {
        super.addConnectionGeneric(conn);
        // Only while early data is enabled; storeBestIp stays true otherwise, so a later enable
        // still records one host.
        if (storeBestIp && SharkConfig.getInstance().isEarlyDataEnabled()) {
            MQuicAsyncClient.storageWriteString(KEY_LAST_BEST_IP, conn.getHost());
            storeBestIp = false;
        }
    }

    @Override
    public void onRequestStart(TunnelRequest request) {
        super.onRequestStart(request);
    }

    @Override
    public void onRequestEnd(TunnelRequest request) {
        super.onRequestEnd(request);
    }

    /**
     * Requests without an id are bound but get no stats.
     */
    public void bindRequestGeneric(final TunnelRequest request, QuicConnection conn) {
        super.bindRequestGeneric(request, conn);
        String requestId = request.id;
        if (StringUtils.isEmpty(requestId)) {
            return;
        }
        RequestStats.get(requestId).markBound();
        RequestStats.get(requestId).markSendStart();
        RequestStats.get(requestId).setIp(conn.getHost());
    }

    /**
     * Builds plain QuicConnection objects; early connections come from ConnectionFactory.connect
     * instead.
     */
    @Override
    public QuicConnection createConnection(ConnectionConfig config, SocketAddress address) {
        return new QuicConnection(config, address);
    }

    /**
     * Wraps the caller's listener so each response is recorded in RequestStats first. A null
     * listener is allowed, in which case only stats are kept.
     */
    @Override
    public void setListener(final TunnelListener listener) {
        super.setListener(new TunnelListener() {
            @Override
            public void onResponse(SendTask request) {
                TunnelResponse metrics = request.response;

                RequestStats.RequestStat requestRecordInfo = RequestStats.get(metrics.request.id);

                // An error flag is set only for a positive error code. On success, the status code
                // is set last, so it is the code that remains.
                if (metrics.isError) {
                    requestRecordInfo.setCode(metrics.errorCode).setError(metrics.errorCode > 0);
                } else {
                    requestRecordInfo.setCode(request.resultCode);
                    requestRecordInfo.setRetryCount(request.retryCount);
                    requestRecordInfo.setRequestSize(metrics.requestSize);
                    requestRecordInfo.setResponseSize(metrics.responseSize);
                    requestRecordInfo.setCode(metrics.statusCode);
                }

                if (listener != null) {
                    listener.onResponse(request);
                }
            }

            // Failures, errors and messages pass straight through without stats.
            @Override
            public void onSendFailed(SendTask request, SendException error) {
                if (listener != null) {
                    listener.onSendFailed(request, error);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                }
            }

            @Override
            public void onMessage(SendTask request, String message) {
                if (listener != null) {
                    listener.onMessage(request, message);
                }
            }
        });
    }

    /**
     * Base handling runs first, then RequestRecorder sees the same state event.
     */
    public void onTunnelEventByType(TunnelRequest request, QuicConnection conn, byte state) {
        super.onTunnelEventByType(request, conn, state);
        RequestRecorder.handleStateEvent(request, conn, state);
    }

    @Override
    public void recordActiveState(boolean bInActive) {
        super.recordActiveState(bInActive);
        // true stamps System.nanoTime as the active start; false stores -1.
        if (bInActive) {
            RequestStats.setActiveSince(System.nanoTime());
        } else {
            RequestStats.setActiveSince(-1L);
        }
    }

    /**
     * Base handling runs first, then RequestRecorder gets the same timing data.
     */
    public void onTunnelDataEvent(TunnelRequest request, QuicConnection conn, long timesNs, int timedEvent, byte state) {
        super.onTunnelDataEvent(request, conn, timesNs, timedEvent, state);
        RequestRecorder.handleTimingEvent(request, conn, timesNs, timedEvent, state);
    }
}

/*
 * Runs a pool-backed tunnel of DebuggableConnection objects: it obeys control messages from a
 * shared event bus and keeps per-request statistics. The constructor subscribes to Message objects
 * on the EventBus. The disconnect, stop and start codes close and/or reconnect every pooled
 * connection, and the connections-changed code posts debug events. setListener wraps the caller's
 * listener so that RequestStats and SharkMonitor are updated before each response is forwarded.
 * The tunnel lifecycle callbacks look up RequestStats by request id and skip requests whose id is
 * empty. Network changes set a shared availability timestamp.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.Message;

import com.dianping.nvnetwork.SendTask;
import com.dianping.nvnetwork.TunnelConfig;
import com.dianping.nvnetwork.TunnelListener;
import com.dianping.nvnetwork.RequestStats;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvnetwork.debug.DebugEventBus;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.dianping.nvnetwork.util.EventBus;
import com.dianping.nvnetwork.util.LogUtil;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.core.MessageSubscriber;
import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.nvtunnelkit.kit.TunnelInfo;
import com.dianping.nvtunnelkit.kit.TunnelObserver;
import com.dianping.nvtunnelkit.utils.StringUtils;

import java.net.SocketAddress;
import java.util.List;

import rx.schedulers.Schedulers;

public class SharkOldTunnel extends TunnelWrapper<DebuggableConnection> implements ListenerRegistrar {
    private static final String TAG = "SharkOldTunnel";
    /**
     * Codes compared against Message.what in the subscriber; a message with any other what value
     * is ignored.
     */
    public static final int MSG_DISCONNECT = 30000;
    public static final int MSG_CONNECTIONS_CHANGED = 30001;
    public static final int MSG_STOP = 30002;
    public static final int MSG_START = 30003;
    /**
     * Event type bytes passed to onTunnelEventByType and onTunnelDataEvent; TYPE_SENT has no case
     * in either switch, so only the superclass and RequestRecorder react to it.
     */
    public static final byte TYPE_CONNECTED = (byte) 0;
    public static final byte TYPE_RECEIVED = (byte) 1;
    public static final byte TYPE_SENT = (byte) 2;
    public static final byte TYPE_TIMEOUT = (byte) 3;

    private final SharkMonitor monitor;

    public SharkOldTunnel(Context context, TunnelConfig config, TunnelInfo settings, TunnelObserver tunnelFactory) {
        super(context, config, settings, tunnelFactory);
        monitor = SharkMonitor.getInstance(context);
        // onBackpressureBuffer queues messages when handling lags instead of dropping them, and
        // observeOn moves the handling, including the pool calls, onto the Rx computation threads
        // rather than the poster's thread.
        EventBus.getInstance().toObservable(Message.class).onBackpressureBuffer().observeOn(Schedulers.computation()).subscribe(new MessageSubscriber() {
            @Override
            public void onNext(Object msg) {
                handleMessage((Message) msg);
            }

            public void handleMessage(Message msg) {
                ConnectionPool<DebuggableConnection> pool = SharkOldTunnel.this.getConnectionPool();
                if (msg.what == MSG_DISCONNECT) {
                    LogUtil.debug(TAG, ">>>> notify disconnect.");
                    // Closing before connecting makes every connection get rebuilt rather than
                    // reused.
                    pool.closeAll();
                    pool.connectAll();
                } else if (msg.what == MSG_CONNECTIONS_CHANGED) {
                    List<DebuggableConnection> set = pool.getConnections();
                    // Status is posted as true when the pool holds at least one connection.
                    DebugEventBus.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_TUNNEL_STATUS_CHANGE, Boolean.valueOf(!set.isEmpty()));
                    // Holds the list's monitor while iterating, so code that locks the same list
                    // cannot change it mid-loop.
                    synchronized (set) {
                        for (DebuggableConnection conn : set) {
                            DebugEventBus.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_ADDED, conn.getDebugInfo());
                        }
                    }
                } else if (msg.what == MSG_STOP) {
                    pool.closeAll();
                } else if (msg.what == MSG_START) {
                    pool.connectAll();
                }
            }
        });
    }

    public DebuggableConnection createTunnel(ConnectionConfig conf, SocketAddress addr) {
        return newSharkConnection(conf, addr);
    }

    @Override
    public DebuggableConnection createConnection(ConnectionConfig conf, SocketAddress addr) {
        return newSharkConnection(conf, addr);
    }

    @Override
    public void setListener(final TunnelListener listener) {
        // The wrapper tolerates a null listener: statistics are still recorded and only the
        // forwarding is skipped.
        super.setListener(new TunnelListener() {

            @Override
            public void onError(Throwable exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onResponse(SendTask task) {
                TunnelResponse response = task.response;
                TunnelRequest request = response.request;
                RequestStats.RequestStat stat = RequestStats.get(request.id);
                if (request.isConnectRequest) {
                    // Retried is derived from the count, e.g. retryCount 2 gives retried true and
                    // 0 gives false.
                    stat.setRetryCount(request.retryCount).setRetried(request.retryCount > 0);
                    // Elapsed nanoseconds become whole milliseconds by integer division, e.g.
                    // 250,400,000 ns / 1000 / 1000 = 250 ms; this overwrites response.cost for
                    // connect requests.
                    response.cost = (System.nanoTime() - stat.getStartNanoTime()) / 1000 / 1000;
                    monitor.recordConnectCost(response.cost);
                    monitor.recordRequest(request.id);
                } else {
                    stat.setCode(response.statusCode);
                    stat.setCost(response.cost);
                    stat.setSendStart(request.sendStart);
                    stat.setSendEnd(request.sendEnd);
                    stat.setStartTime(request.startTime);
                    stat.setEndTime(request.endTime);
                    // The cost left on the stat is sendCost + receiveCost, e.g. 30 + 70 = 100,
                    // replacing the value set from response.cost above.
                    stat.setCost(response.sendCost + response.receiveCost);
                    monitor.recordRequest(stat.getSummary());
                    monitor.recordResponse(request.id);
                }
                if (listener != null) {
                    listener.onResponse(task);
                }
            }

            @Override
            public void onSendFailed(SendTask task, SendException error) {
                if (listener != null) {
                    listener.onSendFailed(task, error);
                }
            }

            @Override
            public void onMessage(SendTask task, String message) {
                if (listener != null) {
                    listener.onMessage(task, message);
                }
            }
        });
    }


    @Override
    public void onTunnelOpened(TunnelRequest info, DebuggableConnection connection) {
        // The superclass handles the open before any stats are touched.
        super.onTunnelOpened(info, connection);
        String tag = info.id;
        // Requests without an id get no RequestStats entry.
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        // start is called before markOpened on the same stat entry.
        RequestStats.get(tag).start();
        RequestStats.get(tag).markOpened();

        RequestStats.get(tag).setHost(connection.getHost());
    }

    /**
     * Both createTunnel and createConnection build connections through this one factory.
     */
    public DebuggableConnection newSharkConnection(ConnectionConfig conf, SocketAddress addr) {
        return new DebuggableConnection(conf, addr);
    }

    @Override
    public void onTunnelEventByType(TunnelRequest info, DebuggableConnection connection, byte type) {
        super.onTunnelEventByType(info, connection, type);
        // RequestRecorder sees every state event, including those whose request id is empty,
        // because it runs before the id check.
        RequestRecorder.handleStateEvent(info, connection, type);
        String tag = info.id;
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        RequestStats.RequestStat stat = RequestStats.get(tag);
        switch (type) {
            case TYPE_CONNECTED:
                stat.markConnected();
                // The monitor gets a wall-clock millisecond time here, while the other timings in
                // this class use System.nanoTime.
                monitor.recordStart(tag, System.currentTimeMillis());
                break;
        }
    }

    @Override
    public void onTunnelDataEvent(TunnelRequest info, DebuggableConnection connection, long bytes, int packets, byte type) {
        super.onTunnelDataEvent(info, connection, bytes, packets, type);
        RequestRecorder.handleTimingEvent(info, connection, bytes, packets, type);
        String tag = info.id;
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        RequestStats.RequestStat stat = RequestStats.get(tag);
        switch (type) {
            // TYPE_CONNECTED data adds both bytes and packets, TYPE_RECEIVED adds bytes only, and
            // TYPE_TIMEOUT passes bytes to recordTimeout.
            case TYPE_CONNECTED:
                stat.addData(bytes, packets);
                break;
            case TYPE_RECEIVED:
                stat.addReceived(bytes);
                break;
            case TYPE_TIMEOUT:
                stat.recordTimeout(bytes);
                break;
        }
    }

    @Override
    public void onNetworkStateChanged(boolean networkAvailable) {
        super.onNetworkStateChanged(networkAvailable);
        // An available network stores the current nanoTime, which is only comparable with other
        // nanoTime readings; -1 marks it unavailable.
        if (networkAvailable)
            RequestStats.setNetworkAvailableTime(System.nanoTime());
        else
            RequestStats.setNetworkAvailableTime(-1);
    }

}

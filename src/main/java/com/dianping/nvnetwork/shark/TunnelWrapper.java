/*
 * Extends the base tunnel with timing measurements. The first start stamps a reference time. Each
 * send stores how long after that time the request went out, and connection selection marks
 * whether a request that may wait found an empty pool. The first ready transition after a start
 * reports the time to ready to the tunnel monitor. readyStartTime doubles as a flag: nonzero means
 * a ready report is still pending. It is cleared after reporting and on close, so the next start
 * begins a fresh measurement.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.nvnetwork.RequestStats;
import com.dianping.nvnetwork.TunnelConfig;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.BaseTunnel;
import com.dianping.nvtunnelkit.ext.TunnelMonitor;
import com.dianping.nvtunnelkit.kit.TunnelInfo;
import com.dianping.nvtunnelkit.utils.MonitorUtils;

import org.json.JSONObject;

public class TunnelWrapper<C extends com.dianping.nvnetwork.tnold.TunnelConnection> extends BaseTunnel<C> {

    private long requestStartTime;
    private long readyStartTime;
    /**
     * Counts ready reports from this wrapper; each report carries the value before increment.
     */
    private int readyCount = 0;
    private String tunnelName;

    private String appBuild;
    private boolean readyReportEnabled;

    public TunnelWrapper(Context context, TunnelConfig tn, TunnelInfo info, com.dianping.nvtunnelkit.kit.TunnelObserver observer) {
        super(context, tn, info, observer);
        tunnelName = info.getName();
        appBuild = NetworkConfig.getInstance().getAppBuild();
        readyReportEnabled = NetworkConfig.getInstance().isTunnelReadyReportEnabled();
    }

    @Override
    public void start() {
        super.start();
        // The guard keeps a repeated start from moving the reference times while a ready report is
        // pending. Once the report or a close has cleared readyStartTime, both times are stamped
        // again.
        if (readyStartTime == 0) {
            readyStartTime = SystemClock.elapsedRealtime();
            requestStartTime = SystemClock.elapsedRealtime();
        }

    }

    @Override
    public void send(TunnelRequest request) {
        super.send(request);
        // Elapsed time is measured from the tunnel's start stamp rather than from the request
        // itself, narrowed to int milliseconds.
        RequestStats.get(request.id).setTunnelElapsed((int) (SystemClock.elapsedRealtime() - requestStartTime));
    }

    @Override
    public C selectConnection(TunnelRequest request) {
        RequestStats.RequestStat stat = RequestStats.get(request.id);
        // Stores 1 only when the pool has no connections and the request is willing to wait; every
        // other case stores 0.
        if (getConnectionPool().getConnections().isEmpty() && request.waitForConnection) {
            stat.setWaitedForConnection(1);
        } else {
            stat.setWaitedForConnection(0);
        }
        return super.selectConnection(request);
    }

    @Override
    public void onReadyStateChanged(boolean ready) {
        super.onReadyStateChanged(ready);
        // Reports only for a transition to ready, only while a measurement is pending, and only
        // when the configuration enables it.
        if (ready && readyStartTime > 0 && readyReportEnabled) {
            try {
                JSONObject extTypeJSONObject = new JSONObject();
                extTypeJSONObject.put("ab", appBuild);
                extTypeJSONObject.put("ty", "ti");
                // The post-increment sends the old count, so the first report carries 0 and the
                // debug log below shows 1.
                extTypeJSONObject.put("rc", readyCount++);
                String ext = extTypeJSONObject.toString();

                // Example: started at 1000 ms of elapsed realtime and ready at 1350 ms gives 350.
                final int readyTime = (int) (SystemClock.elapsedRealtime() - readyStartTime);
                final String name = "tunnel_" + tunnelName + "_ready";
                TunnelMonitor.getInstance()
                        .report(0, name, 0, 0, 0, 0, 200, 0, 0, readyTime, null, null, 100, null, null, null, null, null, null, null,
                                MonitorUtils.buildExtra(appBuild, ext));

                // Clearing the start time stops further ready transitions from reporting again
                // until the next start.
                readyStartTime = 0;

                if (NVGlobal.debug()) {
                    Log.d("TNTunnelWrapper", "tunnelName: " + tunnelName + " readyCount: " + readyCount + " cost: " + readyTime);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing lets the next start re-stamp both reference times.
        readyStartTime = 0;
    }
}

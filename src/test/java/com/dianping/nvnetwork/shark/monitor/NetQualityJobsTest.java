package com.dianping.nvnetwork.shark.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The net-quality monitor rates the network from result codes and latency/jitter/loss windows. */
@RunWith(RobolectricTestRunner.class)
public class NetQualityJobsTest {

    /** Three timeouts among the last results make the monitor report BAD to its listeners, with the snapshot kept. */
    @Test
    public void timeoutsMakeTheNetworkBad() {
        List<NetMonitorStatus> seen = new CopyOnWriteArrayList<>();
        NetQualityMonitor.getInstance().addListener(seen::add);
        RequestResultPolicy policy = new RequestResultPolicy(ParsedTemperature.getInstance(RuntimeEnvironment.getApplication()));
        policy.onResult(200);
        policy.onResult(-103);
        policy.onResult(-151);
        policy.onResult(-172);
        assertEquals(NetMonitorStatus.BAD, NetQualityMonitor.getInstance().getStatus());
        assertEquals(NetMonitorStatus.BAD, seen.get(seen.size() - 1));
        assertEquals(8, ParsedTemperature.getInstance(null).getLatestSnapshot().getCode());
    }

    /** Three unconnected results in a row report OFFLINE, though an older one leaves the full window meanwhile. */
    @Test
    public void threeUnconnectedInARowMakeTheNetworkOffline() {
        RequestResultPolicy policy = new RequestResultPolicy(ParsedTemperature.getInstance(RuntimeEnvironment.getApplication()));
        policy.onResult(-102);
        for (int i = 0; i < 6; i++) {
            policy.onResult(200);
        }
        policy.onResult(-102);
        policy.onResult(-102);
        policy.onResult(-102);
        assertEquals(NetMonitorStatus.OFFLINE, NetQualityMonitor.getInstance().getStatus());
    }

    /** High latency and packet loss above its threshold count as two bad criteria: BAD; low loss does not count. */
    @Test
    public void lossAboveItsThresholdCountsAsBad() throws Exception {
        List<NetMonitorStatus> seen = new CopyOnWriteArrayList<>();
        DataSource source = new DataSource(300, 50, 0.1, seen::add);
        source.addLatency(500);
        source.addJitter(10);
        source.addLoss(0.3);
        source.addLatency(500);
        source.addJitter(10);
        source.addLoss(0.3);
        for (int i = 0; i < 8; i++) {
            source.addLoss(0.0);
        }
        source.addLatency(500);
        source.addJitter(10);
        NetMonitorExecutor.getInstance().scheduleDelayed(() -> { }, 0, TimeUnit.MILLISECONDS).get();
        assertEquals(NetMonitorStatus.BAD, seen.get(0));
        assertEquals(NetMonitorStatus.GOOD, seen.get(seen.size() - 1));
    }
}

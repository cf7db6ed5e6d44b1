/*
 * Turns live counters from a connection into ConnectionInfo snapshots, posted on DebugEventBus as
 * added, info-changed and removed events. The owner supplies host, counters and quality through
 * DebugInfoSource. Every report goes through buildDebugInfo, which refreshes one cached object.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.debug.ConnectionInfo;
import com.dianping.nvnetwork.debug.DebugEventBus;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.tunnel.TunnelIds;

public class ConnectionDebugInfo {

  public interface DebugInfoSource {

    String getHost();

    double getQuality();

    int getBytesIn();

    int getBytesOut();

    int getRequestCount();

    int getPendingCount();

  }

  /**
   * Generated once per instance, so every event about this connection carries the same id.
   */
  private final String connectionId = TunnelIds.newId();
  private final DebugInfoSource owner;
  private int connectionIndex;
  private ConnectionInfo debugInfo;

  public ConnectionDebugInfo(DebugInfoSource owner) {
    this.owner = owner;
  }

  public void reportAdded() {
    DebugEventBus.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_ADDED, buildDebugInfo());
  }

  public void reportInfoChanged() {
    DebugEventBus.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_INFO_CHANGE, buildDebugInfo());
  }

  public void reportRemoved() {
    DebugEventBus.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_REMOVED, buildDebugInfo());
  }

  /**
   * Id and host are fixed on the first call, and later calls refresh only counters, quality and
   * index. Every call returns the same instance, so anyone holding an earlier event's object sees
   * later values.
   */
  ConnectionInfo buildDebugInfo() {
    if (debugInfo == null) {
      debugInfo = new ConnectionInfo();
      debugInfo.id = connectionId;
      debugInfo.host = owner.getHost();
    }
    debugInfo.bytesIn = owner.getBytesIn();
    debugInfo.bytesOut = owner.getBytesOut();
    debugInfo.requestCount = owner.getRequestCount();
    debugInfo.pendingCount = owner.getPendingCount();
    debugInfo.quality = owner.getQuality();
    debugInfo.index = connectionIndex;
    return debugInfo;
  }
}

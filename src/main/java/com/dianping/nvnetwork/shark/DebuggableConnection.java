/*
 * Connection that reports its lifecycle to the debug bus, acting as its own DebugInfoSource.
 * Connecting posts an added event and disconnecting posts a removed one. Each reset or
 * quality-score query posts an info-changed event. In every case the base class handles the call
 * first.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.debug.ConnectionInfo;
import com.dianping.nvnetwork.tnold.TnConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;

import java.net.SocketAddress;

public class DebuggableConnection extends TnConnection implements ConnectionDebugInfo.DebugInfoSource {

  private final ConnectionDebugInfo debugReporter = new ConnectionDebugInfo(this);

  public DebuggableConnection(ConnectionConfig config, SocketAddress remoteAddress) {
    super(config, remoteAddress);
  }

  /**
   * An event is posted on every call, so each score query also produces an info-changed event.
   */
  @Override
  public double getQualityScore() {
    double s = super.getQualityScore();
    debugReporter.reportInfoChanged();
    return s;
  }

  @Override
  public void onReset() {
    super.onReset();
    debugReporter.reportInfoChanged();
  }

  @Override
  protected void onConnectedReport() {
    super.onConnectedReport();
    debugReporter.reportAdded();
  }

  @Override
  protected void onDisconnectedReport() {
    super.onDisconnectedReport();
    debugReporter.reportRemoved();
  }

  public ConnectionInfo getDebugInfo() {
    return debugReporter.buildDebugInfo();
  }
}

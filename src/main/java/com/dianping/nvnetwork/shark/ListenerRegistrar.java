/*
 * Declares the single hook through which a tunnel takes its TunnelListener.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.TunnelListener;

public interface ListenerRegistrar {

    void setListener(TunnelListener listener);
}

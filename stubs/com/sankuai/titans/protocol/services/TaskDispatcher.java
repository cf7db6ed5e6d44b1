// Stand-in for the KNB/Titans web container (a host that is not rebuilt): posts work to the container's UI thread.
package com.sankuai.titans.protocol.services;

public interface TaskDispatcher {
    void post(Runnable runnable);
}

// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the lifecycle events a plugin subscribes to.
package com.sankuai.titans.protocol.lifecycle;

public final class LifeCycle {
    public enum Event {
        OnWebShouldInterceptRequestEx,
        OnWebFinish
    }

    private LifeCycle() {
    }
}

package com.dianping.nvtunnelkit.core;

import rx.Subscriber;

/**
 * Stand-in for the tunnel kit's message subscriber: an Rx subscriber that only handles the
 * messages; completion and errors end nothing.
 */
public abstract class MessageSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}

package com.meituan.msi.dispather;

/** Stand-in for the MSI framework's channel that sends an event to the caller's JS side. */
public interface EventDispatcher {
    void dispatch(String name, Object data);
}

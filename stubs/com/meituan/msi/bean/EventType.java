// Stand-in for the MSI framework's kinds of event (host, not rebuilt): an event of a native component's view.
package com.meituan.msi.bean;

public enum EventType {
    VIEW_EVENT
}

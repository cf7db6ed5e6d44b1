// Stand-in for the Lx statistics SDK (outside code): delivery priority of an event.
package com.meituan.android.common.statistics.entity;

public enum EventLevel {
    URGENT, IMMEDIATE, HIGH, NORMAL
}

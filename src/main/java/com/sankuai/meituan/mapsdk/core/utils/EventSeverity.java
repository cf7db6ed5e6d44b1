package com.sankuai.meituan.mapsdk.core.utils;

/**
 * Severity of a render log entry; the renderer sends the ordinal.
 */
public enum EventSeverity {
    Debug, Info, Warning, Error
}

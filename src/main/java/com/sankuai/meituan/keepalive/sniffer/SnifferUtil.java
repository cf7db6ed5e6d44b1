/*
 * Thin static wrapper that forwards event records to the object returned by n.a(); init first
 * passes the context to n.a and then records the SDK-init event.
 */
package com.sankuai.meituan.keepalive.sniffer;

import android.content.Context;

import com.meituan.android.common.sniffer.f_2;
import com.meituan.android.common.sniffer.n;

public class SnifferUtil {
    private static final String TAG = "SnifferUtil";

    public static void init(Context packageContext) {
        n.a(packageContext);
        recordKeepAliveEvent(SnifferEvents.MODULE_INIT, SnifferEvents.TYPE_INIT_SDK);
    }

    /**
     * Looked up on every call rather than cached in a field.
     */
    private static f_2 getSniffer() {
        return n.a();
    }

    public static void recordKeepAliveEvent(String type, String name) {
        recordEvent(SnifferEvents.KEEPALIVE_CATEGORY, type, name);
    }

    public static void recordEvent(String category, String type, String name) {
        getSniffer().a(category, type, name);
    }

    /**
     * The overloads chain by filling null for extra and then for detail, so every record ends in
     * one of the two getSniffer().a calls.
     */
    public static void recordEventWithDetail(String category, String type, String name) {
        recordEventWithExtra(category, type, name, null);
    }

    public static void recordEventWithExtra(String category, String type, String name, String extra) {
        recordEventWithDetails(category, type, name, extra, null);
    }

    public static void recordEventWithDetails(String category, String type, String name, String extra, String detail) {
        getSniffer().a(category, type, name, extra, detail);
    }
}

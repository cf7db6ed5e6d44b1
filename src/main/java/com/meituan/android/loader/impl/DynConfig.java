package com.meituan.android.loader.impl;

/**
 * DynLoader's run switches.
 */
public class DynConfig {
    /** Turns DynLog's output on. */
    public static boolean debug;
}

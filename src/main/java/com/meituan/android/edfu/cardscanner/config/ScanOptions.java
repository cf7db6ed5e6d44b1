/*
 * Mutable public scan settings; defaults are three retries, enabled and not verbose.
 */
package com.meituan.android.edfu.cardscanner.config;

public class ScanOptions {
    public int maxRetry = 3;
    public boolean enabled = true;
    public boolean verbose = false;
}

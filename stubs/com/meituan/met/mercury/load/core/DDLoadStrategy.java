package com.meituan.met.mercury.load.core;

/**
 * Stand-in for the Mercury resource loader's strategies.
 */
public enum DDLoadStrategy {
    LOCAL_FIRST,
    NET_FIRST
}

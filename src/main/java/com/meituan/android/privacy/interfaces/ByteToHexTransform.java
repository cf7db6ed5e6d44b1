package com.meituan.android.privacy.interfaces;

/**
 * Turns bytes into a hex string for the clipboard proxies; the tree calls none of its members.
 */
public interface ByteToHexTransform {
}

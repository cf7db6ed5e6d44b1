// Stand-in type for the location SDK's locator (outside code, a device service): keep-alive settings
// only hand one on; no members are called from this area.
package com.meituan.android.common.locate;

public interface Locator {
}

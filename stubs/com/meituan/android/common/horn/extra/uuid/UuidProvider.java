// Stand-in for the Horn remote-config SDK (outside code): supplier of the device uuid for Horn requests.
package com.meituan.android.common.horn.extra.uuid;

public interface UuidProvider {
}

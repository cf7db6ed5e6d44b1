// Stand-in for the Horn remote-config SDK (outside code): push channel Horn listens on for config updates.
package com.meituan.android.common.horn.extra.sharkpush;

public interface SharkPushProvider {
}

// Stand-in for the Horn remote-config SDK (outside code): holder of the uuid provider module.
package com.meituan.android.common.horn.extra.uuid;

public class UuidProviderManager {
    private static final UuidProviderManager INSTANCE = new UuidProviderManager();
    private volatile UuidProvider provider;

    public static UuidProviderManager getInstance() {
        return INSTANCE;
    }

    /** Null until a uuid module registers itself (none does in this app). */
    public UuidProvider getProvider() {
        return provider;
    }
}

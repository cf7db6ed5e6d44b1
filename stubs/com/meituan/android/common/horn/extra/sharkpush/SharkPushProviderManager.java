// Stand-in for the Horn remote-config SDK (outside code): holder of the shark push provider module.
package com.meituan.android.common.horn.extra.sharkpush;

public class SharkPushProviderManager {
    private static final SharkPushProviderManager INSTANCE = new SharkPushProviderManager();
    private volatile SharkPushProvider provider;

    public static SharkPushProviderManager getInstance() {
        return INSTANCE;
    }

    /** Null until a push module registers itself (none does in this app). */
    public SharkPushProvider getProvider() {
        return provider;
    }
}

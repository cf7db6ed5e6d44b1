// Stand-in for the Horn remote-config SDK (outside code): what the app hands to Horn.init.
package com.meituan.android.common.horn;

import com.meituan.android.common.horn.extra.sharkpush.SharkPushProvider;
import com.meituan.android.common.horn.extra.uuid.UuidProvider;

public abstract class HornConfiguration {
    public abstract UuidProvider getUuidProvider();

    public abstract SharkPushProvider getSharkPushProvider();

    public abstract int getDeviceLevel();
}

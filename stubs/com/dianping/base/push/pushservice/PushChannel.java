// Stand-in for the push SDK's vendor channel type (outside code). A vendor channel works only on its
// vendor's devices (Build.MANUFACTURER); on others it stays unregistered.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.os.Build;

public abstract class PushChannel {
    private final String vendor;
    private boolean registered;

    protected PushChannel(String vendor) {
        this.vendor = vendor;
    }

    public String vendor() {
        return vendor;
    }

    /** true on a device of this channel's vendor */
    public boolean available(Context context) {
        return vendor.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** registers with the vendor service where it is available */
    public void registerOn(Context context) {
        registered = available(context);
    }

    public boolean isRegistered() {
        return registered;
    }
}

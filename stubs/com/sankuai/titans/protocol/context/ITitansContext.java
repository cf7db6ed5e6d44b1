// Stand-in for the KNB/Titans web container (a host that is not rebuilt): what the container gives a plugin at init.
package com.sankuai.titans.protocol.context;

import android.content.Context;

public interface ITitansContext {
    Context getContext();
}

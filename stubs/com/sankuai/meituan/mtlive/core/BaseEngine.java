// Stand-in for the live/VOD engine host's base engine (outside code: the mtlive host loads engines,
// their native libraries, and releases them).
package com.sankuai.meituan.mtlive.core;

import android.content.Context;

public abstract class BaseEngine {
    protected Context context;

    public void init(Context context, EngineCallback callback) {
        this.context = context.getApplicationContext();
    }

    public abstract void release();

    public abstract String[] getNativeLibs();
}

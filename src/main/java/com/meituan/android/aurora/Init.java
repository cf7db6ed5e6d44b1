/*
 * Deprecated base for IInit implementations. onInit and onAsyncInit forward to init and asyncInit,
 * which do nothing unless overridden, and subclasses must supply tag.
 */
package com.meituan.android.aurora;

import android.app.Application;
import android.support.annotation.Keep;

/**
 * 初始化抽象类
 */

@Deprecated
@Keep
public abstract class Init implements IInit {

    protected int flags;

    public void setFlags(int flags) {
        // Flags are ORed in, so each call adds bits and never clears earlier ones; for example, 1
        // then 4 gives 5.
        this.flags |= flags;
    }

    public void onInit(Application application) {
        init(application);
    }

    public void onAsyncInit(Application application) {
        asyncInit(application);
    }

    @Override
    @Deprecated
    public void init(Application application) {
    }

    @Override
    @Deprecated
    public void asyncInit(Application application) {
    }

    @Override
    public abstract String tag();

}

/*
 * Holds the Context given to init until release clears it; subclasses read it through getContext,
 * which they cannot override.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.sankuai.xm.imui.session.view.adapter.IMsgAdapter;

public abstract class  BaseMsgAdapter implements IMsgAdapter {
    private Context context;

    @Override
    @CallSuper
    public void init(Context context) {
        this.context = context;
    }

    @Override
    @CallSuper
    public void release() {
        // After release, getContext returns null until init runs again.
        this.context = null;
    }

    protected final Context getContext() {
        return context;
    }
}

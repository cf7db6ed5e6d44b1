package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;
import com.sankuai.xm.imui.session.view.adapter.IMsgViewAdapter;

/**
 * The default bubbles: the common adapter's look and no adapter per message type.
 */
public class MsgViewAdapter implements IMsgViewAdapter {
    @Override
    public ICommonAdapter getCommonAdapter() {
        return new CommonAdapter();
    }

    @Override
    public IExtraAdapter getExtraAdapter(int msgType) {
        return null;
    }
}

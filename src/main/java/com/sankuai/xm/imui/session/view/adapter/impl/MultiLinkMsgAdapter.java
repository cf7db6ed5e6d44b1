package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.IMultiLinkMsgAdapter;

/**
 * The default adapter of multi-link messages; init, release and getContext come from BaseMsgAdapter.
 */
public class MultiLinkMsgAdapter extends BaseMsgAdapter implements IMultiLinkMsgAdapter {
}

package com.sankuai.xm.imui.session.view.adapter;

import android.content.Context;

/**
 * A message bubble adapter of the chat screen: it gets the screen's Context when the screen opens and lets
 * it go when the screen closes.
 */
public interface IMsgAdapter {

    void init(Context context);

    void release();
}

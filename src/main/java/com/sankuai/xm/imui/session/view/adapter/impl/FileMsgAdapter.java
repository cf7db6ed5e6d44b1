/*
 * Empty subclass relying entirely on BaseMsgAdapter's init, release and getContext.
 */
package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.IFileMsgAdapter;

public class  FileMsgAdapter extends BaseMsgAdapter implements IFileMsgAdapter {
}

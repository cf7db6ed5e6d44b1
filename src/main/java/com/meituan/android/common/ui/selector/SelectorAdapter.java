package com.meituan.android.common.ui.selector;

import android.widget.BaseAdapter;

/** The adapter a selector gives a group's list or grid. */
abstract class SelectorAdapter extends BaseAdapter {
    abstract void bindData(SelectorData data);
}

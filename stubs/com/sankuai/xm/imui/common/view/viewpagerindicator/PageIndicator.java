// Stand-in for the IM UI SDK (outside code): shows which page of a ViewPager is on screen.
package com.sankuai.xm.imui.common.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager pager);
}

// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the title bar view of a web page. A plain
// bar; the container's title, buttons and menus are not rebuilt.
package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DefaultTitleBar extends FrameLayout {
    public DefaultTitleBar(Context context) {
        super(context);
    }

    public DefaultTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

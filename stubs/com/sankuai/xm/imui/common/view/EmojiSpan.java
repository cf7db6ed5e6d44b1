// Stand-in for the IM UI SDK (outside code): an emoji drawn in the text line at its own size.
package com.sankuai.xm.imui.common.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable, int verticalAlignment) {
        super(bounded(drawable), verticalAlignment);
    }

    private static Drawable bounded(Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}

/*
 * Lets every touch but a lift go to LinkMovementMethod. On a lift it finds the link under the
 * finger and opens its URL in PolicyWebActivity; a lift over plain text falls back to the default.
 */
package com.meituan.android.grocery.gms.policy;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens a tapped link of the policy text in {@link PolicyWebActivity} instead of a browser.
 */
public class PolicyLinkMovementMethod extends LinkMovementMethod {
    private static PolicyLinkMovementMethod instance;

    public static PolicyLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new PolicyLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Moves the touch from view coordinates into the layout's by removing padding and adding
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // A zero-length range finds the spans covering that character; if several do, the first is
        // opened.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        Intent intent = new Intent(widget.getContext(), PolicyWebActivity.class);
        intent.putExtra(PolicyWebActivity.EXTRA_URL, links[0].getURL());
        widget.getContext().startActivity(intent);
        // Returning without calling super keeps the URL span's own click from also running.
        return true;
    }
}

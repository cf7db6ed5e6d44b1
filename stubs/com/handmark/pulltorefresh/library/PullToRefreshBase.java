// Stand-in for the pull-to-refresh widget library (outside code, not served): a vertical layout that holds the
// refreshable view its subclass creates and says, for its mode, whether a pull may start (the subclass's edge
// checks a() at the start and b() at the end). No pull gesture or loading header is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    private final Mode mode;
    private final T refreshableView;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        refreshableView = a(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the view that is refreshed. */
    protected abstract T a(Context context, AttributeSet attrs);

    /** Whether the view is at its start, so a pull from the start may begin. */
    protected abstract boolean a();

    /** Whether the view is at its end, so a pull from the end may begin. */
    protected abstract boolean b();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    /** Whether a pull may begin now, as the mode allows. */
    public boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return a();
            case PULL_FROM_END:
                return b();
            case BOTH:
                return a() || b();
            default:
                return false;
        }
    }
}

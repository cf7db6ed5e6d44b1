package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase {

    private RecyclerView recyclerView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    protected View a(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    /**
     * Keeps the list so the edge checks below can query it; they depend on this having run first.
     */
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context, attrs);
        return recyclerView;
    }

    /**
     * True when the list has no children. Otherwise true only if the adapter position is 0 for the first child
     * and that child's top is exactly 0.
     */
    @Override
    protected boolean a() {
        if (recyclerView.getChildCount() <= 0) {
            return true;
        }

        if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0) {
            return recyclerView.getChildAt(0).getTop() == 0;
        }

        return false;
    }

    /**
     * True when the list has no children. Otherwise true when the adapter position of the last child is at least the
     * adapter's last index and that child's bottom does not pass the list's bottom.
     */
    @Override
    protected boolean b() {
        if (recyclerView.getChildCount() <= 0) {
            return true;
        }

        int lastChildPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView
                .getChildCount() - 1));

        int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;

        if (lastChildPosition >= lastItemPosition) {
            if (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView
                    .getBottom()) {
                return true;
            }
        }
        return false;
    }
}

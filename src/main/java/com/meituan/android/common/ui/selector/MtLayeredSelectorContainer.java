/*
 * Stacks one MtGridSelector per non-null SelectorData vertically, each with 10 px margins, and
 * keeps an inflated footer with reset and commit buttons as the last child. setData rebuilds the
 * children and appends the footer again. addViewBeforeFooter inserts extra views just above the
 * footer, and creates and appends the footer first if needed. The footer is inflated once and then
 * reused. Its buttons are wired to the FooterClickListener only when it is inflated, so
 * setOnFooterClickListener must be called before the first setData or addViewBeforeFooter for
 * clicks to reach the listener.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.android.common.ui.R;

import java.util.List;

public class MtLayeredSelectorContainer extends LinearLayout {

    private RelativeLayout footer;
    private List<SelectorData> items;
    private FooterClickListener footerClickListener;
    /**
     * Kept so the grid selectors and the footer inflater are built from the context given to the
     * constructor.
     */
    private Context context;

    public MtLayeredSelectorContainer(Context context) {
        this(context, null);
    }

    public MtLayeredSelectorContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtLayeredSelectorContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtLayeredSelectorContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    /**
     * <pre>
     *     初始化数据，为每个非空数据项创建一个MtGridSelector，并在末尾添加底栏，
     *     如果输入参数items为空，setData()无效
     * </pre>
     *
     * @param items 用以初始化数据的数据项
     */
    public void setData(List<SelectorData> items) {
        // A null or empty list returns before anything is cleared, so the current children and
        // items stay as they were.
        if (items == null || items.size() <= 0) {
            return;
        }
        this.items = items;
        // removeAllViews also detaches the footer, which is why it is added again after the grids
        // below.
        removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) == null) {
                continue;
            }
            SelectorData selectorData = this.items.get(i);
            MtGridSelector mtGridSelector = new MtGridSelector(context);
            mtGridSelector.setData(selectorData);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams
                    .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10,10,10,10);
            addView(mtGridSelector, layoutParams);
        }
        if (footer == null) {
            createFooter();
        }
        addView(footer);
    }

    public void addViewBeforeFooter(View view, LinearLayout.LayoutParams layoutParams) {
        if (footer == null) {
            createFooter();
        }
        // indexOfChild returns -1 when the footer is not attached, for example before any setData.
        // Then the view and the footer are appended in that order; otherwise the view takes the
        // footer's index and the footer moves down one place.
        int indexOfFooter = indexOfChild(footer);
        if (indexOfFooter < 0) {
            addView(view, layoutParams);
            addView(footer);
        } else {
            addView(view, indexOfFooter, layoutParams);
        }
    }

    void createFooter() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params from the XML are dropped and
        // addView(footer) gives it default LinearLayout params.
        footer = (RelativeLayout) inflater.inflate(R.layout
                .commonui_layeredselector_container_footer, null);
        // If no listener is set at this point, the reset and commit buttons keep no click handlers
        // for the life of this footer.
        if (footerClickListener != null) {
            footer.findViewById(R.id.reset).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerClickListener.onReset();

                }
            });
            footer.findViewById(R.id.commit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerClickListener.onCommit();
                }
            });

        }
    }

    public void setOnFooterClickListener(FooterClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public interface FooterClickListener {
        void onReset();

        void onCommit();
    }

}

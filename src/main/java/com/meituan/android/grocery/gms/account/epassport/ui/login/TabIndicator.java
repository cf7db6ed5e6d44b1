/*
 * Two-tab header that mirrors and drives a ViewPager of one or two pages. Every constructor
 * inflates the layout and wires taps on the left and right tabs; setViewPager attaches a page
 * listener, copies page titles from the adapter and hides the second tab and the divider when
 * there is one page. Tab taps and page changes both end in updateTabColors, which colours and
 * disables the chosen tab and enables the other. Tab taps do nothing until setViewPager has been
 * given a pager with an adapter.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.login;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;

public class TabIndicator extends LinearLayout {

    /**
     * Fixed at two entries; getTab, updateTabColors and the title loop all work with indexes 0 and
     * 1.
     */
    private TextView[] tabs = new TextView[2];

    private View middleDivider;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private int selectedIndex;

    public TabIndicator(Context context) {

        super(context);

        initViews();

    }

    public TabIndicator(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);

        initViews();

    }

    public TabIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initViews();

    }

    @RequiresApi(api = 21)
    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();

    }

    /**
     * Called from every constructor, so the tab views exist and have click handlers as soon as the
     * view is built.
     */
    private void initViews() {

        inflate(getContext(), R.layout.layout_login_indicator, this);

        tabs[0] = (TextView) findViewById(R.id.left_tab);
        tabs[1] = (TextView) findViewById(R.id.right_tab);
        middleDivider = findViewById(R.id.middle_divider);

        bindTabClick(0);
        bindTabClick(1);

    }

    /**
     * Returns null for any index other than 0 or 1, which lets callers pass 1 - index without
     * their own range check.
     */
    @Nullable
    public TextView getTab(int index) {

        if (index < 0 || index > 1) {

            return null;

        }

        return tabs[index];

    }

    public void setTabTextColors(@ColorInt int color) {
        //noop

    }

    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        //noop

    }

    private void bindTabClick(int index) {

        TextView tab = getTab(index);

        if (tab == null) {

            return;

        }

        tab.setOnClickListener(v -> onTabClicked(index, v));

    }

    /**
     * Colours are updated at once through the listener and updateTabColors, instead of waiting for
     * the pager's own callback after the animated scroll.
     */
    private void onTabClicked(int index, View v) {

        if (pageChangeListener == null || viewPager == null) {

            return;

        }

        pageChangeListener.onPageSelected(index);
        viewPager.setCurrentItem(index, true);
        updateTabColors(index);

    }

    public void setViewPager(ViewPager viewPager) {

        // The listener is detached from the previous pager so that pager no longer repaints this
        // indicator.
        if (this.viewPager != null && pageChangeListener != null) {

            this.viewPager.removeOnPageChangeListener(pageChangeListener);

        }

        this.viewPager = viewPager;

        if (this.viewPager != null && this.viewPager.getAdapter() != null) {

            // -1 marks no tab chosen until the onPageSelected call below stores the pager's
            // current page.
            this.selectedIndex = -1;

            createPageListener();

            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);

            // The pager only reports later page changes, so calling onPageSelected by hand paints
            // the tabs for the page already showing.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());

            int tabCount = this.viewPager.getAdapter().getCount();

            // With one page the second tab and the divider are hidden; any other count shows both.
            if (tabCount == 1) {

                middleDivider.setVisibility(View.GONE);
                tabs[1].setVisibility(View.GONE);

            } else {

                middleDivider.setVisibility(View.VISIBLE);
                tabs[1].setVisibility(View.VISIBLE);

            }

            for (int i = 0 ; i < tabCount ; i++) {

                CharSequence text = viewPager.getAdapter().getPageTitle(i);

                // Empty titles keep the layout's text, and the tabs.length test skips pages past
                // the second.
                if (!TextUtils.isEmpty(text) && tabs.length > i) {

                    tabs[i].setText(text);

                }

            }

        }


    }

    private void createPageListener() {

        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Colours are applied only while the adapter has one or two pages, matching the
                // two tabs.
                if (!hasPages()) {

                    return;

                }


                updateTabColors(position);

            }

            @Override
            public void onPageScrollStateChanged(int position) {

                //noop

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                //noop

            }

        };

    }

    private void updateTabColors(int selectedTabIdx) {

        this.selectedIndex = selectedTabIdx;

        TextView selectedTab = getTab(selectedTabIdx);

        // 1 - selectedTabIdx gives the other tab, so 0 pairs with 1 and 1 with 0; any other index
        // yields a null tab and the colours stay unchanged, though selectedIndex is still stored.
        TextView unSelectedTab = getTab(1-selectedTabIdx);

        if (selectedTab == null || unSelectedTab == null) {

            return;

        }

        selectedTab.setTextColor(getResources().getColor(R.color.epassport_pw_text));
        // A disabled tab does not fire its click listener, so tapping the current tab again does
        // nothing.
        selectedTab.setEnabled(false);

        unSelectedTab.setTextColor(getResources().getColor(R.color.epassport_status_bar_color));
        unSelectedTab.setEnabled(true);

    }

    private boolean hasPages() {

        // viewPager is read without a null check; this runs only from the listener, which exists
        // only after setViewPager has set a non-null pager.
        PagerAdapter adapter = viewPager.getAdapter();

        return adapter != null && viewPager.getAdapter().getCount() > 0 && viewPager.getAdapter().getCount() <= 2;

    }
}

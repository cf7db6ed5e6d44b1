/*
 * Builds a bottom-aligned panel from an inflated layout holding a ViewPager, a page indicator and
 * a horizontal tab bar. A subclass supplies the tab adapter and one GridPagerAdapter per tab, or a
 * single one when there is no tab bar or it has no items; both factory methods are called from
 * this constructor, before any subclass field initializers have run. Clicking a tab swaps the
 * pager's adapter, marks that tab selected and re-evaluates whether the indicator is needed, and
 * the first tab clicks itself once posted.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.common.util.UiUtils;
import com.sankuai.xm.imui.common.view.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionView extends LinearLayout {

    protected ViewPager viewPager;
    protected PageIndicator indicator;
    protected RecyclerView tabBar;
    /**
     * Indexed by tab position; filled once in the constructor and not changed afterwards.
     */
    private List<GridPagerAdapter> pagerAdapters = new ArrayList<>();
    private TabBarAdapter tabBarAdapter;

    public OptionView(Context context) {
        this(context, null);
    }

    public OptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.BOTTOM);
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.xm_sdk_send_panel_option_view, this);
        viewPager = findViewById(R.id.option_view_pager);
        indicator = (PageIndicator) findViewById(R.id.option_view_indicator);
        tabBar = findViewById(R.id.option_view_tab);

        // At least one pager adapter is created even when there are no tabs.
        int pageCount = 1;
        final TabBarAdapter tabAdapter = createTabAdapter();
        if (tabAdapter != null) {
            tabBarAdapter = tabAdapter;
            tabBar.setVisibility(VISIBLE);
            tabBar.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            tabBar.setLayoutManager(layoutManager);
            tabBar.setAdapter(tabBarAdapter);
            if (tabBarAdapter.getItemCount() > 0) {
                pageCount = tabBarAdapter.getItemCount();
            }
        } else {
            tabBar.setVisibility(GONE);
        }

        // Index i matches the tab position whose click later shows pagerAdapters.get(i).
        for (int i = 0; i < pageCount; i++) {
            pagerAdapters.add(createPagerAdapter(i));
        }
        if (!CollectionUtils.isEmpty(pagerAdapters)) {
            viewPager.setVisibility(VISIBLE);
            // A 16 dp gap between neighbouring pages, converted to pixels.
            viewPager.setPageMargin(UiUtils.dp2px(context, 16.0F));
            viewPager.setAdapter(pagerAdapters.get(0));
        } else {
            viewPager.setVisibility(GONE);
        }
        // With a tab bar no tab is selected yet here, so getCurrentViewPagerAdapter returns null,
        // isSinglePage is false and the indicator starts visible until the first tab click
        // re-evaluates it.
        indicator.setViewPager(viewPager);
        ((View) indicator).setVisibility(isSinglePage() ? GONE : VISIBLE);
        ((SimpleItemAnimator) tabBar.getItemAnimator()).setSupportsChangeAnimations(false); // 去除item更新动画
    }

    public TabBarAdapter getTabBarAdapter() {
        return tabBarAdapter;
    }

    /**
     * Without a tab bar the first adapter is current; with one, the selected tab's adapter, or
     * null while selectedPosition is still -1 or out of range.
     */
    public GridPagerAdapter getCurrentViewPagerAdapter() {
        if (getTabBarAdapter() != null) {
            final int selectedTabIndex = getTabBarAdapter().getSelectedPosition();
            if (selectedTabIndex >= 0 && selectedTabIndex < pagerAdapters.size()) {
                return pagerAdapters.get(selectedTabIndex);
            }
        } else {
            if (pagerAdapters.size() > 0) {
                return pagerAdapters.get(0);
            }
        }
        return null;
    }

    protected abstract TabBarAdapter createTabAdapter();

    protected abstract GridPagerAdapter createPagerAdapter(int index);

    /**
     * Fewer than two pages means the indicator is hidden; with no current adapter this returns
     * false.
     */
    protected boolean isSinglePage() {
        GridPagerAdapter viewPagerAdapter = getCurrentViewPagerAdapter();
        return viewPagerAdapter != null && viewPagerAdapter.getCount() < 2;
    }

    /**
     * Non-static inner class, so clicks act directly on this view's pager, adapters and indicator;
     * selectedPosition stays -1 until a tab is first clicked.
     */
    public class TabBarAdapter extends PanelAdapter {
        int selectedPosition = -1;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        // viewType equals the item position, see PanelAdapter#getItemViewType
        @Override
        public PluginAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            final PluginAdapter.BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewType equals the tab position, so it doubles as the index into
                    // pagerAdapters; the adapter is reset on every click, even on the already
                    // selected tab.
                    viewPager.setAdapter(pagerAdapters.get(viewType));
                    int pos = holder.getAdapterPosition();
                    // Only a change of tab rebinds the old and new items, letting onBindViewHolder
                    // move the selected background.
                    if (pos != selectedPosition) {
                        int oldPos = selectedPosition;
                        selectedPosition = pos;
                        if (oldPos >= 0) {
                            TabBarAdapter.this.notifyItemChanged(oldPos);
                        }
                        TabBarAdapter.this.notifyItemChanged(pos);
                        selectedPosition = pos;
                        ((View) indicator).setVisibility(isSinglePage() ? GONE : VISIBLE);
                    }
                    v.setBackgroundResource(R.drawable.xm_sdk_panel_bg);
                }
            });
            final View itemView = holder.itemView;
            // Tab 0 clicks itself after being posted, so the first tab and its pager adapter
            // become selected without user input.
            if (viewType == 0) {
                itemView.post(Tracing.wrap(new Runnable() {
                    @Override
                    public void run() {
                        itemView.performClick();
                    }
                }));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(PluginAdapter.BaseViewHolder holder, int position, List<Object> payloads) {
            // Delegates unchanged; the inherited RecyclerView version calls the two-argument
            // overload below, so background updates also happen for payload binds.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(PluginAdapter.BaseViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            if (holder != null && holder.itemView != null) {
                // A zero resource id clears the background, so only the selected tab keeps the
                // panel background after a rebind.
                holder.itemView.setBackgroundResource(selectedPosition == holder.getAdapterPosition() ? R.drawable.xm_sdk_panel_bg : 0);
            }
        }
    }
}

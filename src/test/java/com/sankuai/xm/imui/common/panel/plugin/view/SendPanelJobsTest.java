/*
 * Drives the send panel's plugin grid inside a Robolectric activity. A panel subclass supplies a
 * two-tab bar and, for each tab index, a pager adapter over a fixed number of text-only plugins.
 * The test lays the panel out and lets the main looper run. It then checks the first tab's pages,
 * page size and page dots, clicks the second tab and checks that the pager and dots follow it.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The send panel's plugin grid: tabs over pages of 4x2 icons, the page dots only when there are pages. */
@RunWith(RobolectricTestRunner.class)
public class SendPanelJobsTest {

    /** n plugins named "p0".."p(n-1)". */
    private static PluginAdapter<PluginAdapter.BaseViewHolder> plugins(final int n) {
        // Each item is a bare TextView labelled "p" plus its position, so the adapter needs no
        // layout resources.
        return new PluginAdapter<PluginAdapter.BaseViewHolder>() {
            @Override
            public int getCount() {
                return n;
            }

            @Override
            public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(new TextView(parent.getContext()));
            }

            @Override
            public void bindViewHolder(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("p" + position);
            }
        };
    }

    /** Two tabs: "more" with 10 plugins (two pages), "tools" with 3 (one page). */
    private static class Panel extends OptionView {
        Panel(Context context) {
            super(context);
        }

        @Override
        protected TabBarAdapter createTabAdapter() {
            TabBarAdapter tabs = new TabBarAdapter();
            // The tab bar's own items come from a two-item plugin adapter, which gives the two
            // tabs clicked below.
            tabs.setDelegate(plugins(2));
            return tabs;
        }

        @Override
        protected GridPagerAdapter createPagerAdapter(int index) {
            // Tab 0 gets 10 plugins, which at 8 per page span two pages (8 + 2); any other tab
            // gets 3, which fit on a single page.
            return new GridPagerAdapter().setItemAdapter(plugins(index == 0 ? 10 : 3));
        }
    }

    private static void settle() {
        // Runs everything posted to the main looper, so adapter changes and layout requested by
        // the panel are applied before the assertions read them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchThePagesOfPluginsAndTheDotsFollow() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Panel panel = new Panel(page);
        page.setContentView(panel, new ViewGroup.LayoutParams(480, 400));
        settle();
        View dots = panel.findViewById(com.sankuai.xm.imui.R.id.option_view_indicator);
        assertEquals(0, panel.getTabBarAdapter().getSelectedPosition());
        assertEquals(2, panel.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        RecyclerView firstPage = (RecyclerView) panel.viewPager.getChildAt(0);
        assertEquals(8, firstPage.getAdapter().getItemCount());

        // The second tab's pager holds 3 plugins on one page, so the page indicator must be hidden
        // once the selection has settled.
        panel.tabBar.getChildAt(1).performClick();
        settle();
        assertEquals(1, panel.getTabBarAdapter().getSelectedPosition());
        assertEquals(1, panel.getCurrentViewPagerAdapter().getCount());
        assertEquals(View.GONE, dots.getVisibility());
    }
}

/*
 * Builds the common UI widgets in a Robolectric application and drives them as a user would. The
 * range seek bar gets raw touch events, the selectors get item and tab clicks, and the container
 * gets footer-button clicks. A list row is built from attributes, and the three-column area picker
 * is driven by cascading clicks. Every SelectorData made by group() shares one listener that
 * appends "group:position" to chosen, so a test can check the order of picks across several
 * widgets at once. Where a widget keeps its state to itself, the tests read it by reflection
 * (lineY) or by rendering adapter rows (rowTexts).
 */
package com.meituan.android.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.common.ui.selector.MTRangeSeekBar;
import com.meituan.android.common.ui.selector.MtGridSelector;
import com.meituan.android.common.ui.selector.MtLayeredSelector;
import com.meituan.android.common.ui.selector.MtLayeredSelectorContainer;
import com.meituan.android.common.ui.selector.MtListSelector;
import com.meituan.android.common.ui.selector.SelectorData;
import com.meituan.android.common.ui.selectorcolum.SelectorLayout;
import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;
import com.meituan.android.common.ui.tab.TabTipsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The common UI widgets, built as a page would build them. */
@RunWith(RobolectricTestRunner.class)
public class CommonUiJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> chosen = new ArrayList<>();

    /**
     * The listener's first argument is the index the widget gives the group, not the group's
     * title. In a list with a null entry, the third group still reports 2.
     */
    private SelectorData group(String title, String... items) {
        SelectorData data = new SelectorData();
        data.content = new SelectorData.Content();
        data.content.title = title;
        data.content.items = Arrays.asList(items);
        data.listener = (group, position) -> chosen.add(group + ":" + position);
        return data;
    }

    /**
     * Calls onTouchEvent directly, skipping dispatch through a parent. Down time and event time
     * are both now, and meta state is 0.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Dragging the right thumb from the last label to the third commits the range 0..2. */
    @Test
    public void draggingTheMaxThumbNarrowsTheRange() throws Exception {
        MTRangeSeekBar bar = new MTRangeSeekBar(app);
        Canvas canvas = new Canvas(Bitmap.createBitmap(424, 100, Bitmap.Config.ARGB_8888));
        bar.layout(0, 0, 424, 100);
        bar.draw(canvas); // before any values: nothing is drawn
        // Five labels give four steps between the thumbs' end positions.
        bar.setValues(new ArrayList<>(Arrays.asList("0", "50", "100", "150", "200")));
        List<int[]> changes = new ArrayList<>();
        bar.setOnRangeChangedListener((start, end) -> changes.add(new int[]{start, end}));
        bar.draw(canvas);

        Field lineY = MTRangeSeekBar.class.getDeclaredField("lineY");
        lineY.setAccessible(true);
        float y = (float) lineY.get(bar) + 10; // on the thumbs; the 24 px thumb makes a step 100 px
        // With 100 px steps and a 12 px half-thumb, label i sits at x = 12 + 100 i. Touching 412
        // grabs the max thumb on the last label, and releasing at 220 lands nearest 212, the third
        // label, which is index 2.
        touch(bar, MotionEvent.ACTION_DOWN, 412, y);
        touch(bar, MotionEvent.ACTION_MOVE, 300, y);
        touch(bar, MotionEvent.ACTION_MOVE, 220, y);
        touch(bar, MotionEvent.ACTION_UP, 220, y);
        // Two moves and one up produce exactly one callback, so the range is reported once per
        // gesture, not on each move.
        assertEquals(1, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
        assertEquals(2, bar.getRange()[1]);
    }

    /** Grid, list columns, tabs and the stacked grids report the group and the item chosen. */
    @Test
    public void selectorsReportTheChosenGroupAndItem() {
        MtGridSelector grid = new MtGridSelector(app);
        grid.setData(group("Size", "S", "M", "L"));
        // Child 0 is the title view and child 1 is the grid of items.
        assertEquals("Size", ((TextView) grid.getChildAt(0)).getText().toString());
        GridView cells = (GridView) grid.getChildAt(1);
        assertEquals(3, cells.getAdapter().getCount());
        // Clicking cell 1 of the only group records "0:1".
        cells.performItemClick(null, 1, 1);

        MtListSelector lists = new MtListSelector(app);
        // The null entry builds no column, so three entries give two children. Area still keeps
        // its list index 2, and its click below records "2:2".
        lists.setData(Arrays.asList(group("City", "A", "B"), null, group("Area", "X", "Y", "Z")));
        assertEquals(2, lists.getChildCount());
        ListView areas = (ListView) lists.getChildAt(1);
        // The adapter's items are the item strings themselves.
        assertEquals("Z", areas.getAdapter().getItem(2));
        areas.performItemClick(null, 2, 2);

        // The layered selector hands its group to the tab strip: one tab per item.
        MtLayeredSelector layered = new MtLayeredSelector(app);
        layered.setData(group("Sort", "Near", "New"), Arrays.asList(new View(app), new View(app)));
        ViewGroup tabs = (ViewGroup) layered.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        // A tab click both marks that tab selected and reaches the group listener, which is where
        // the third "0:1" in chosen comes from.
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());

        List<String> footer = new ArrayList<>();
        MtLayeredSelectorContainer container = new MtLayeredSelectorContainer(app);
        container.setOnFooterClickListener(new MtLayeredSelectorContainer.FooterClickListener() {
            @Override
            public void onReset() {
                footer.add("reset");
            }

            @Override
            public void onCommit() {
                footer.add("commit");
            }
        });
        container.setData(Arrays.asList(group("Brand", "P", "Q"), group("Price", "1", "2")));
        // The children are the two group views plus the footer, which is child 2.
        assertEquals(3, container.getChildCount());
        View bottom = container.getChildAt(2);
        // Commit is clicked before reset, and footer records them in that order.
        bottom.findViewById(R.id.commit).performClick();
        bottom.findViewById(R.id.reset).performClick();

        // The picks are grid cell 1, list Area item 2 and layered tab 1. Clicking only the
        // container's footer buttons adds nothing to chosen.
        assertEquals(Arrays.asList("0:1", "2:2", "0:1"), chosen);
        assertEquals(Arrays.asList("commit", "reset"), footer);
    }

    /** The tab row shows each model, tells of each shown tab and click, and colours the selected one. */
    @Test
    public void tabTipsRowShowsExposesAndSelectsTabs() {
        TabTipsLayout row = new TabTipsLayout(app);
        List<Integer> exposed = new ArrayList<>();
        List<String> clicked = new ArrayList<>();
        // Expose reports arrive as soon as the models are set, one per tab, before any click.
        row.setExposeListener((container, view, tab, position) -> exposed.add(position));
        row.setTabClickListener((tab, position) -> clicked.add(tab.text + "@" + position));
        TabTipsLayout.TabTipsModel near = new TabTipsLayout.TabTipsModel("Near", true);
        // A model built from a view shows that view itself as its tab.
        TabTipsLayout.TabTipsModel custom = new TabTipsLayout.TabTipsModel(new View(app));
        row.setTabTipsModelList(new ArrayList<>(Arrays.asList(near, custom)));

        LinearLayout tabs = (LinearLayout) row.getChildAt(0);
        assertEquals(3, tabs.getChildCount()); // two tabs and the trailing space
        assertEquals(Arrays.asList(0, 1), exposed);
        TextView first = (TextView) tabs.getChildAt(0);
        // The first tab starts in the unselected colour.
        assertEquals(Color.parseColor("#666666"), first.getCurrentTextColor());
        first.performClick();
        // A click reports the tab's text and its position.
        assertEquals(Arrays.asList("Near@0"), clicked);
        // setTabSelected sets the model's flag and recolours its view in the selected colour.
        row.setTabSelected(near, 0, true);
        assertTrue(near.selected);
        assertEquals(Color.parseColor("#06C1AE"), first.getCurrentTextColor());
        assertSame(custom.customView, tabs.getChildAt(1));
    }

    // A list row from a layout takes its style, text, hint and tag from the attributes; its icon size stays in
    // 14..22 dp; an attached extension sees a click first and keeps it from the row's listener by answering false
    @Test
    public void listRowShowsItsStyleAndPassesClicksThroughItsExtension() {
        // Shadows the field with the same application.
        Application app = RuntimeEnvironment.getApplication();
        com.meituan.android.common.ui.listview.MtListItem row = new com.meituan.android.common.ui.listview.MtListItem(app,
                org.robolectric.Robolectric.buildAttributeSet().addAttribute(R.attr.itemStyle, "1")
                        .addAttribute(R.attr.itemText, "Aisle 3").addAttribute(R.attr.itemHint, "12 bins")
                        .addAttribute(R.attr.itemTag, "new").build());
        // The style attribute "1" maps to TWOLINE.
        assertEquals(com.meituan.android.common.ui.listview.MtListItem.Style.TWOLINE, row.getStyle());
        assertEquals("Aisle 3|12 bins|new", row.getText() + "|" + row.getHint() + "|" + row.getTag());
        // 30 is above the range, so the width is clamped to 22 dp and converted to pixels with
        // rounding; at density 2 that would be 44 px.
        row.setImageSize(30);
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals((int) (22 * density + 0.5f), row.findViewById(R.id.commonui_listitem_image).getLayoutParams().width);

        final List<String> clicks = new ArrayList<>();
        // A one-element array lets the anonymous extension read a value that the test changes
        // between clicks.
        final boolean[] pass = {false};
        row.setOnClickListener(v -> clicks.add("row"));
        // attachExtension calls attach at once, which is why "attached" comes first.
        row.attachExtension(new com.meituan.android.common.ui.listview.extension.ItemExtension() {
            public void attach(com.meituan.android.common.ui.listview.MtListItem item) { clicks.add("attached"); }
            public void detach(com.meituan.android.common.ui.listview.MtListItem item) { }
            public boolean onClick(View view) { clicks.add("extension"); return pass[0]; }
        });
        // The extension answers false on this click, so the row's own listener does not run. Once
        // pass becomes true, the second click reaches the row, giving extension, extension, row.
        row.performClick();
        pass[0] = true;
        row.performClick();
        assertEquals(Arrays.asList("attached", "extension", "extension", "row"), clicks);
    }

    // The area picker opens its columns on the chosen area (and the areas holding it), lists the second column
    // under index headers, fills the third with the picked district's areas or widens the second when it has none,
    // and tells the callback each pick
    @Test
    public void areaPickerCascadesThroughItsThreeColumns() {
        Application app = RuntimeEnvironment.getApplication();
        // Huangpu carries the index "H" and two child areas, while Jingan and Chaoyang have no
        // children.
        AreasInfo huangpu = new AreasInfo(11, "Huangpu", "H", Arrays.asList(new AreasInfo(111, "Nanjing Rd", null, null),
                new AreasInfo(112, "Bund", null, null)));
        AreasInfo shanghai = new AreasInfo(1, "Shanghai", null, Arrays.asList(huangpu, new AreasInfo(12, "Jingan", "J", null)));
        AreasInfo beijing = new AreasInfo(2, "Beijing", null, Arrays.asList(new AreasInfo(21, "Chaoyang", "C", null)));
        SelectorLayout layout = new SelectorLayout(app);
        final List<String> picks = new ArrayList<>();
        // The predicate picks Bund (id 112) as the initial choice. Setting the data does not call
        // the callback, since picks ends up holding only the two later clicks.
        layout.setData(Arrays.asList(beijing, shanghai), (column, area, last) -> picks.add(column + ":" + area.name + ":" + last),
                area -> area.id == 112, 100, 120, 140);
        ListView first = (ListView) layout.findViewById(R.id.first_column);
        ListView second = (ListView) layout.findViewById(R.id.second_column);
        ListView third = (ListView) layout.findViewById(R.id.third_column);
        // Opening on Bund also selects the areas holding it: Shanghai is index 1 in the first
        // column, and Bund is index 1 in the third.
        assertEquals(1, layout.getSelectorManager().getFirstSelectedIndex());
        // The second column puts each area's index text as a header row just before that area.
        assertEquals(Arrays.asList("H", "Huangpu", "J", "Jingan"), rowTexts(second));
        assertEquals(Arrays.asList("Nanjing Rd", "Bund"), rowTexts(third));
        assertEquals(1, layout.getSelectorManager().getThirdSelectedIndex());

        // Position 3 is Jingan (after H, Huangpu and J). Jingan has no children, so the third
        // column hides, the second column fills the width, and the callback reports column 1 with
        // last set to true.
        second.performItemClick(null, 3, 3);
        assertEquals(View.GONE, third.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, second.getLayoutParams().width);
        // Beijing has children, so picking it reports last as false and refills the second column
        // with its header and its one area.
        first.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("C", "Chaoyang"), rowTexts(second));
        assertEquals(Arrays.asList("1:Jingan:true", "0:Beijing:false"), picks);
    }

    /**
     * Builds each adapter row fresh (with a null convertView) and reads its text, so header rows
     * are included. A row view that is not a TextView throws ClassCastException.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return texts;
    }
}

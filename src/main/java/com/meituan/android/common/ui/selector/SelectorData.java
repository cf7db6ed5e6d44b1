package com.meituan.android.common.ui.selector;

import android.content.res.ColorStateList;

import java.util.List;

/**
 * One group of choices for the selectors: its title and labels, the listener told of a choice,
 * and how the items look (a size, background, colour or height of 0 / null takes the default).
 */
public class SelectorData {
    public Content content;
    public OnSelectedListener listener;
    /** Kept by the selector that shows this group, and reused when the group is set again. */
    SelectorAdapter adapter;
    /** In sp. */
    public float textSize;
    public int backgroundResId;
    public ColorStateList textColor;
    /** In pixels. */
    public float itemHeight;
    /** Whether list rows show the selection mark left of the label. */
    public boolean showIcon;

    public static class Content {
        public String title;
        public List<String> items;
    }

    public interface OnSelectedListener {
        /** group: the group's position among the groups shown together (0 for a single one). */
        void onSelected(int group, int position);
    }
}

package com.meituan.android.common.weaver.interfaces.ffp;

/** Stand-in for the first-frame (FFP) page monitor's view tags: the key that marks a view to inspect. */
public class FFPTags {
    public static final int VIEW_TAG_KEY = com.meituan.android.mrn.component.R.id.ffp_view_tag;
}

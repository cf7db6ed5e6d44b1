package com.meituan.android.mrn.component.bottomSheet;

/** Marks the view inside a bottom sheet that the sheet moves (its core view). */
public interface BottomSheetListener {
    /** Frees what the view holds (such as its fragment) when React Native drops it. */
    void release();
}

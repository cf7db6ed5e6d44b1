package com.meituan.android.grocery.gms.business.photoeditor.doodle.core;

/**
 * One thing drawn on a doodle (a stroke).
 */
public interface DoodleItem {
}

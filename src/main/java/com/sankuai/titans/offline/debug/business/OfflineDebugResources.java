/*
 * Holds integer resource identifiers for the offline debug screens, grouped into nested holders
 * for strings, layouts, a dialog style and view ids. Every class here is final with a private
 * constructor, so none can be instantiated or subclassed. The values are compile-time constants,
 * so Java inlines them into any caller, and callers must be rebuilt when a value changes.
 */
package com.sankuai.titans.offline.debug.business;

public final class OfflineDebugResources {
  /**
   * Private so the outer class only serves as a namespace for the nested holders.
   */
  private OfflineDebugResources() {}

  /**
   * Ids of the label strings shown by the offline debug view; nothing here checks them against the
   * packaged resources, so a stale value silently points at another entry.
   */
  public static final class StringRes2 {
    public static final int offline_global_switch = 2131689991;
    public static final int offline_current_debug = 2131689989;
    public static final int offline_global_debug = 2131689990;
    public static final int offline_group = 2131689992;
    public static final int offline_hash = 2131689993;
    public static final int offline_isDiff = 2131689994;
    public static final int offline_isOpen = 2131689995;
    public static final int offline_not_hint = 2131689996;
    public static final int offline_scope = 2131689997;
    public static final int offline_update_time = 2131689998;
    public static final int offline_url = 2131689999;

    private StringRes2() {}
  }

  /**
   * Layout ids for the debug views and their list items, one pair for the current-page view and
   * one for the global view.
   */
  public static final class LayoutRes2 {
    public static final int offline_debug_view = 2131493128;
    public static final int titans_item_debug_offline = 2131493216;
    public static final int titans_item_debug_offline_global =
        2131493217;
    public static final int titans_view_debug_offline = 2131493231;
    public static final int titans_view_debug_offline_global =
        2131493232;

    private LayoutRes2() {}
  }

  public static final class StyleRes2 {
    public static final int OfflineDialogTheme = 2131755243;

    private StyleRes2() {}
  }

  /**
   * View ids inside those layouts; most come in pairs, a value field and a matching _title label
   * field, while close, list, switch and tab ids stand alone.
   */
  public static final class ViewIdRes {
    public static final int img_close = 2131296685;
    public static final int info_list = 2131296699;
    public static final int offline_current = 2131296964;
    public static final int offline_global = 2131296965;
    public static final int txt_global_switch = 2131297478;
    public static final int txt_group = 2131297479;
    public static final int txt_group_title = 2131297480;
    public static final int txt_hash = 2131297481;
    public static final int txt_hash_title = 2131297482;
    public static final int txt_name = 2131297483;
    public static final int txt_name_title = 2131297484;
    public static final int txt_preset = 2131297485;
    public static final int txt_preset_title = 2131297486;
    public static final int txt_scope = 2131297487;
    public static final int txt_scope_title = 2131297488;
    public static final int txt_time = 2131297489;
    public static final int txt_time_title = 2131297490;
    public static final int txt_url = 2131297491;
    public static final int txt_url_title = 2131297492;
    public static final int txt_version = 2131297493;
    public static final int txt_version_title = 2131297494;

    private ViewIdRes() {}
  }
}

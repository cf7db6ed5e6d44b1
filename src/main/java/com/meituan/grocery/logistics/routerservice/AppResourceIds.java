/*
 * Holds fixed int constants sorted into nested holder classes by kind, such as attributes, colors,
 * dimensions, drawables, layouts, strings, text styles and views, plus two attribute arrays with
 * index constants naming positions in them. Every constructor is private and nothing but constants
 * is declared, so the classes act only as namespaces. Each int field is static final with a
 * literal value, so Java copies it into every class that reads it at compile time, and a changed
 * value reaches callers only after they are recompiled. In every holder but FontFamilyAttrs the
 * values rise in listed order and never repeat.
 */
package com.meituan.grocery.logistics.routerservice;

public final class AppResourceIds {

  /**
   * Private and never called, so no instance of the outer class can exist.
   */
  private AppResourceIds() {
  }

  /**
   * The FontFamilyAttrs arrays repeat several of these values as literals instead of referring to
   * these fields, so changing a value here means changing the matching array entry too.
   */
  public static final class AttrIds {

    public static final int font = 2130968935;
    public static final int fontProviderAuthority = 2130968938;
    public static final int fontProviderCerts = 2130968939;
    public static final int fontProviderFetchStrategy = 2130968940;
    public static final int fontProviderFetchTimeout = 2130968941;
    public static final int fontProviderPackage = 2130968942;
    public static final int fontProviderQuery = 2130968943;
    public static final int fontStyle = 2130968944;
    /**
     * The value 2130968945, between fontStyle and fontWeight, has no field here but sits at
     * FontFamilyFont index 7.
     */
    public static final int fontWeight = 2130968946;

    private AttrIds() {
    }
  }

  /**
   * Holds one constant; as in every holder, the private constructor blocks instantiation.
   */
  public static final class BoolIds {

    public static final int abc_action_bar_embed_tabs = 2131034112;

    private BoolIds() {
    }
  }

  /**
   * Color constants; no value in this or any other Ids holder equals a value in another holder, so
   * one number never stands for two kinds.
   */
  public static final class ColorIds {

    public static final int notification_action_color_filter = 2131100028;
    public static final int notification_icon_bg_color = 2131100029;
    public static final int notification_material_background_media_default_color = 2131100030;
    public static final int primary_text_default_material_dark = 2131100144;
    public static final int ripple_material_light = 2131100160;
    public static final int secondary_text_default_material_dark = 2131100164;
    public static final int secondary_text_default_material_light = 2131100165;

    private ColorIds() {
    }
  }

  /**
   * Names run in alphabetical order and their values rise with them, which makes a stray or
   * missing entry easy to spot against another list.
   */
  public static final class DimenIds {

    public static final int compat_button_inset_horizontal_material = 2131165331;
    public static final int compat_button_inset_vertical_material = 2131165332;
    public static final int compat_button_padding_horizontal_material = 2131165333;
    public static final int compat_button_padding_vertical_material = 2131165334;
    public static final int compat_control_corner_material = 2131165335;
    public static final int notification_action_icon_size = 2131166022;
    public static final int notification_action_text_size = 2131166023;
    public static final int notification_big_circle_margin = 2131166024;
    public static final int notification_content_margin_start = 2131166025;
    public static final int notification_large_icon_height = 2131166026;
    public static final int notification_large_icon_width = 2131166027;
    public static final int notification_main_column_padding_top = 2131166028;
    public static final int notification_media_narrow_margin = 2131166029;
    public static final int notification_right_icon_size = 2131166030;
    public static final int notification_right_side_padding_top = 2131166031;
    public static final int notification_small_icon_background_padding = 2131166032;
    public static final int notification_small_icon_size_as_large = 2131166033;
    public static final int notification_subtext_size = 2131166034;
    public static final int notification_top_pad = 2131166035;
    public static final int notification_top_pad_large_text = 2131166036;

    private DimenIds() {
    }
  }

  /**
   * Drawable constants with consecutive values from 2131231219 to 2131231230, one per name.
   */
  public static final class DrawableIds {

    public static final int notification_action_background = 2131231219;
    public static final int notification_bg = 2131231220;
    public static final int notification_bg_low = 2131231221;
    public static final int notification_bg_low_normal = 2131231222;
    public static final int notification_bg_low_pressed = 2131231223;
    public static final int notification_bg_normal = 2131231224;
    public static final int notification_bg_normal_pressed = 2131231225;
    public static final int notification_icon_background = 2131231226;
    public static final int notification_template_icon_bg = 2131231227;
    public static final int notification_template_icon_low_bg = 2131231228;
    public static final int notification_tile_bg = 2131231229;
    public static final int notify_panel_notification_icon_bg = 2131231230;

    private DrawableIds() {
    }
  }

  /**
   * The index constants give positions in the two arrays: FontFamily_fontProviderAuthority is 0,
   * and FontFamily[0] is 2130968938, the same value as AttrIds.fontProviderAuthority.
   */
  public static final class FontFamilyAttrs {

    /**
     * Entries rise in value from fontProviderAuthority to fontProviderQuery and match the six
     * AttrIds values 2130968938 to 2130968943 and the indices 0 to 5 below.
     */
    public static final int[] FontFamily = {
      2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943
    };
    /**
     * Values rise through the whole array, and the five lowest come first; positions 5, 6 and 8
     * hold the values of AttrIds.font, fontStyle and fontWeight, while 2130968945 and 2130969555
     * have no AttrIds field.
     */
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130968935,
      2130968944, 2130968945, 2130968946, 2130969555
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * These indices follow the array's value order, not the order of the names: android_font is 0,
     * android_fontWeight 1 and android_fontStyle 2, so inserting or moving an array entry shifts
     * positions and each affected index must be renumbered.
     */
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    /**
     * Indices 5 to 9 cover the entries after the first five, so
     * FontFamilyFont[FontFamilyFont_font] is 2130968935.
     */
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;

    private FontFamilyAttrs() {
    }
  }

  /**
   * The two values are not adjacent, so nothing here allows a fixed step between entries to be
   * assumed.
   */
  public static final class IntegerIds {

    public static final int cancel_button_image_alpha = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361813;

    private IntegerIds() {
    }
  }

  /**
   * Layout constants with consecutive values, one per name, from 2131493113 to 2131493127.
   */
  public static final class LayoutIds {

    public static final int notification_action = 2131493113;
    public static final int notification_action_tombstone = 2131493114;
    public static final int notification_media_action = 2131493115;
    public static final int notification_media_cancel_action = 2131493116;
    public static final int notification_template_big_media = 2131493117;
    public static final int notification_template_big_media_custom = 2131493118;
    public static final int notification_template_big_media_narrow = 2131493119;
    public static final int notification_template_big_media_narrow_custom = 2131493120;
    public static final int notification_template_custom_big = 2131493121;
    public static final int notification_template_icon_group = 2131493122;
    public static final int notification_template_lines_media = 2131493123;
    public static final int notification_template_media = 2131493124;
    public static final int notification_template_media_custom = 2131493125;
    public static final int notification_template_part_chronometer = 2131493126;
    public static final int notification_template_part_time = 2131493127;

    private LayoutIds() {
    }
  }

  public static final class StringIds {

    public static final int app_name = 2131689571;
    public static final int status_bar_notification_info_overflow = 2131690519;

    private StringIds() {
    }
  }

  /**
   * Ten TextAppearance_ entries with consecutive values, then two Widget_ entries in a separate
   * run starting at 2131755560.
   */
  public static final class TextAppearanceStyles {

    public static final int TextAppearance_Compat_Notification = 2131755367;
    public static final int TextAppearance_Compat_Notification_Info = 2131755368;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755369;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755370;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755371;
    public static final int TextAppearance_Compat_Notification_Media = 2131755372;
    public static final int TextAppearance_Compat_Notification_Time = 2131755373;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755374;
    public static final int TextAppearance_Compat_Notification_Title = 2131755375;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755376;
    public static final int Widget_Compat_NotificationActionContainer = 2131755560;
    public static final int Widget_Compat_NotificationActionText = 2131755561;

    private TextAppearanceStyles() {
    }
  }

  /**
   * Values rise with the alphabetical names but leave gaps, so an ID can't be worked out from its
   * neighbour's; action0 is 2131296280 and action_container is 2131296290.
   */
  public static final class ViewIds {

    public static final int action0 = 2131296280;
    public static final int action_container = 2131296290;
    public static final int action_divider = 2131296292;
    public static final int action_image = 2131296293;
    public static final int action_text = 2131296299;
    public static final int actions = 2131296300;
    public static final int async = 2131296328;
    public static final int blocking = 2131296353;
    public static final int cancel_action = 2131296397;
    public static final int chronometer = 2131296420;
    public static final int end_padder = 2131296545;
    public static final int forever = 2131296597;
    public static final int icon = 2131296650;
    public static final int icon_group = 2131296653;
    public static final int info = 2131296697;
    public static final int italic = 2131296717;
    public static final int line1 = 2131296766;
    public static final int line3 = 2131296767;
    public static final int media_actions = 2131296887;
    public static final int normal = 2131296950;
    public static final int notification_background = 2131296952;
    public static final int notification_main_column = 2131296954;
    public static final int notification_main_column_container = 2131296955;
    public static final int right_icon = 2131297185;
    public static final int right_side = 2131297188;
    public static final int status_bar_latest_event_content = 2131297331;
    public static final int text = 2131297371;
    public static final int text2 = 2131297372;
    public static final int time = 2131297395;
    public static final int title = 2131297415;

    private ViewIds() {
    }
  }
}

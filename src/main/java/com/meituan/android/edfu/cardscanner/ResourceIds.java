/*
 * Gives scanner code one place to get its resource ids. Each constant copies the R field of the
 * same name from the matching resource kind, so a constant here always holds the same int as its R
 * source. Each nested class is plain static data with no behaviour or state of its own.
 */
package com.meituan.android.edfu.cardscanner;

/**
 * The card scanner's resource ids, grouped by kind.
 */
public final class ResourceIds {

    /**
     * Layout ids for inflating the scan activity, the album and camera fragments, the tip and mask
     * overlays and the loading view, each equal to R.layout of the same name.
     */
    public static final class LayoutIds {
        /**
         * Every entry follows the same pattern, a copy of the R field with an identical name, so
         * adding a layout means adding a line here as well.
         */
        public static final int activity_base_scan = R.layout.activity_base_scan;
        public static final int fragment_album = R.layout.fragment_album;
        public static final int fragment_camera = R.layout.fragment_camera;
        public static final int layout_image_tip_view = R.layout.layout_image_tip_view;
        public static final int layout_license_scan_mask_view = R.layout.layout_license_scan_mask_view;
        public static final int layout_plate_camera_mask_view = R.layout.layout_plate_camera_mask_view;
        public static final int layout_scan_mask_view = R.layout.layout_scan_mask_view;
        public static final int layout_unknown_scan_mask_view = R.layout.layout_unknown_scan_mask_view;
        /**
         * The layout model_loading_view and the view id model_loading_view share a name but are
         * different ints in different nested classes, so use LayoutIds for inflating and ViewIds
         * for lookup.
         */
        public static final int model_loading_view = R.layout.model_loading_view;
    }

    /**
     * View ids for lookups within the inflated layouts; each equals R.id of the same name.
     */
    public static final class ViewIds {
        public static final int cameraView = R.id.cameraView;
        public static final int flash_switch = R.id.flash_switch;
        public static final int fragment_container = R.id.fragment_container;
        public static final int image_icon = R.id.image_icon;
        public static final int image_loading = R.id.image_loading;
        public static final int image_text = R.id.image_text;
        public static final int image_text_container = R.id.image_text_container;
        public static final int img_back = R.id.img_back;
        public static final int img_head = R.id.img_head;
        public static final int img_horizontal = R.id.img_horizontal;
        public static final int img_icon_nation = R.id.img_icon_nation;
        public static final int img_take_picture = R.id.img_take_picture;
        public static final int img_vertical = R.id.img_vertical;
        public static final int model_loading_view = R.id.model_loading_view;
        public static final int rotate_horizontal_tip = R.id.rotate_horizontal_tip;
        public static final int rotate_vertical_tip = R.id.rotate_vertical_tip;
        public static final int scan_rect_corner = R.id.scan_rect_corner;
        public static final int scan_view = R.id.scan_view;
        public static final int selected_point = R.id.selected_point;
        public static final int text_tips = R.id.text_tips;
        public static final int tips_tv = R.id.tips_tv;
    }

    /**
     * String ids for tips and permission texts, each equal to R.string of the same name; spellings
     * such as cardscan_occlution_tips must match the R field exactly or the line fails to compile.
     */
    public static final class StringIds {
        public static final int cardscan_front_errortips = R.string.cardscan_front_errortips;
        public static final int cardscan_front_tips = R.string.cardscan_front_tips;
        public static final int cardscan_oblique_tips = R.string.cardscan_oblique_tips;
        public static final int cardscan_occlution_tips = R.string.cardscan_occlution_tips;
        public static final int cardscan_reflect_tips = R.string.cardscan_reflect_tips;
        public static final int cardscan_reverse_errortips = R.string.cardscan_reverse_errortips;
        public static final int cardscan_reverse_tips = R.string.cardscan_reverse_tips;
        public static final int change_orientation = R.string.change_orientation;
        public static final int horizontal_license = R.string.horizontal_license;
        public static final int license_blur_tips = R.string.license_blur_tips;
        public static final int license_integrity_tips = R.string.license_integrity_tips;
        public static final int license_scanner_tips = R.string.license_scanner_tips;
        public static final int permission_blur_tips = R.string.permission_blur_tips;
        public static final int permission_integrity_tips = R.string.permission_integrity_tips;
        public static final int permission_scanner_tips = R.string.permission_scanner_tips;
        public static final int request_camera_permission_cancel = R.string.request_camera_permission_cancel;
        public static final int request_camera_permission_desc = R.string.request_camera_permission_desc;
        public static final int request_camera_permission_ok = R.string.request_camera_permission_ok;
        public static final int request_sdcard_permission_desc = R.string.request_sdcard_permission_desc;
        public static final int vertical_license = R.string.vertical_license;
    }

    /**
     * Color ids, each copied from R.color of the same name.
     */
    public static final class ColorIds {
        public static final int card_bg_selected_color = R.color.card_bg_selected_color;
        public static final int card_corner_color = R.color.card_corner_color;
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids, each copied from R.drawable of the same name.
     */
    public static final class DrawableIds {
        public static final int icon_rotate_right = R.drawable.icon_rotate_right;
        public static final int icon_rotate_tip = R.drawable.icon_rotate_tip;
        public static final int license_horizontal = R.drawable.license_horizontal;
        public static final int license_vertical = R.drawable.license_vertical;
        public static final int tips_bg_rectangle_shape = R.drawable.tips_bg_rectangle_shape;
    }
}

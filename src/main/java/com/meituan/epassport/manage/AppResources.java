/*
 * Collects layout, view-id and colour resource ids of this module's generated R class under short
 * nested holders. Code can then refer to them as AppResources.Layout.x, AppResources.Id.x or
 * AppResources.Color.x. Each field copies the R value of the same name.
 */
package com.meituan.epassport.manage;

/**
 * The resources of the customer-account pages.
 */
public final class AppResources {
    private AppResources() {
    }

    /**
     * Layout resource ids for the customer-account screens and their dialog and list rows.
     */
    public static final class Layout {
        public static final int customer_activity = R.layout.customer_activity;
        public static final int customer_checking_layout = R.layout.customer_checking_layout;
        public static final int customer_bottom_dialog = R.layout.customer_bottom_dialog;
        public static final int customer_bottom_dialog_item = R.layout.customer_bottom_dialog_item;
        public static final int customer_account_list_item = R.layout.customer_account_list_item;
    }

    /**
     * View ids looked up inside those layouts.
     */
    public static final class Id {
        public static final int title_bar = R.id.title_bar;
        public static final int container = R.id.container;
        public static final int next_btn = R.id.next_btn;
        public static final int bind_phone_title = R.id.bind_phone_title;
        public static final int custom_item = R.id.custom_item;
        public static final int custom_recyclerView = R.id.custom_recyclerView;
        public static final int custom_select_iv = R.id.custom_select_iv;
        public static final int customer_title_tv = R.id.customer_title_tv;
        public static final int item_title = R.id.item_title;
        public static final int phone_number = R.id.phone_number;
        public static final int select_icon = R.id.select_icon;
    }

    /**
     * Colour resource ids; the names are those of the R entries.
     */
    public static final class Color {
        public static final int color_1890FF = R.color.color_1890FF;
        public static final int color_D9000000 = R.color.color_D9000000;
    }
}

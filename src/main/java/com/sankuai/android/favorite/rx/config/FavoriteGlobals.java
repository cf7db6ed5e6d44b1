package com.sankuai.android.favorite.rx.config;

import com.meituan.android.privacy.locate.LocationProvider;
import com.sankuai.android.spawn.utils.ExceptionHandler;

/**
 * These static slots stay null until assigned; FavoriteRequestTask uses helper without a null
 * check.
 */
public class FavoriteGlobals {
    public static FavoriteController controller;
    public static ExceptionHandler helper;
    public static LocationProvider locator;
    public static McManager listener;
}

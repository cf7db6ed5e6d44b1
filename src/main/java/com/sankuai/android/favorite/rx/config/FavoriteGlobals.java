package com.sankuai.android.favorite.rx.config;

import com.meituan.android.privacy.locate.LocationProvider;
import com.sankuai.android.spawn.McManager;
import com.sankuai.android.spawn.utils.ExceptionHandler;

/**
 * These static slots stay null until assigned, except helper, which FavoriteRequestTask uses
 * without a null check.
 */
public class FavoriteGlobals {
    public static FavoriteService controller;
    public static ExceptionHandler helper = new ExceptionHandler();
    public static LocationProvider locator;
    public static McManager listener;
}

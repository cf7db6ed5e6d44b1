/*
 * Single-method callback through which a FavoriteOption result is handed back.
 */
package com.sankuai.android.favorite.rx.config;

public interface FavoriteListener {
    void onResult(FavoriteOption favoriteOption);
}

/*
 * Declares favorites operations for checking, querying, adding, removing and clearing. The check,
 * query and single-removal methods are marked @Deprecated, while isFavorite and the add methods
 * are not. Each add method takes the calling Activity and a FavoriteListener and returns void.
 */
package com.sankuai.android.favorite.rx.config;

import android.app.Activity;

import com.sankuai.android.favorite.rx.model.FavoriteTarget;

import java.util.Map;

public interface FavoriteService {
    @Deprecated
    FavoriteOption checkFavorite(long id, String type);

    void clearFavorites();

    void addFavoriteFromActivity(Activity activity, FavoriteListener favoriteListener, long id, String type);

    void addFavoriteWithParams(Activity activity, FavoriteListener favoriteListener, String type, String name,
                               int count, long id, Map<String, String> params);

    /**
     * The varargs ids let one call carry any number of ids, including none.
     */
    void addFavoritesFromActivity(Activity activity, FavoriteListener favoriteListener, String type, long... ids);

    @Deprecated
    void removeFavorite(String id);
    boolean isFavorite(long id, String poiName, boolean defaultValue);

    @Deprecated
    FavoriteOption queryFavorite(FavoriteTarget favoriteTarget);

    @Deprecated
    FavoriteOption queryFavoriteBatch(String[] ids);

    @Deprecated
    FavoriteOption queryFavoriteIds(String type, long... ids);
}

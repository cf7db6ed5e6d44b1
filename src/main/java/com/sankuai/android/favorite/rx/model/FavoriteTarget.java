/*
 * Public id, type string and FavoriteRecord detail; FavoriteTargetParser sets only id and type.
 */
package com.sankuai.android.favorite.rx.model;

import com.sankuai.model.NoProguard;

@NoProguard
public class FavoriteTarget {
    public FavoriteRecord detail;
    public long id;
    public String type;
}

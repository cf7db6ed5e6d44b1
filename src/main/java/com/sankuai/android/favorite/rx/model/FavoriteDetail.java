/*
 * Public-field model pairing an id and a name with a FavoriteRecord detail, which stays null when
 * built with the two-argument constructor.
 */
package com.sankuai.android.favorite.rx.model;

import com.sankuai.model.NoProguard;

@NoProguard
public class FavoriteDetail {

    public FavoriteRecord detail;

    public long id;

    public String name;

    public FavoriteDetail(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public FavoriteDetail(long id, String name, FavoriteRecord favoriteRecord) {
        this.id = id;
        this.name = name;
        this.detail = favoriteRecord;
    }
}

/*
 * Plain public-field holder for a numeric code with text and title strings.
 */
package com.sankuai.android.favorite.rx.model;

import com.sankuai.model.NoProguard;

@NoProguard
public class FavoriteNotice {
    public int code;
    public String text;
    public String title;
}

/*
 * Mutable holder of an enabled flag and a label, both set at construction.
 */
package com.sankuai.android.favorite.rx.config;

public class FavoriteOption {
    public boolean enabled;
    public String label;

    public FavoriteOption(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }
}

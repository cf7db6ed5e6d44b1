/*
 * Picks the page fragment: page model 2 gives AlbumFragment, every other value gives CardFragment,
 * and pageType is not consulted.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {

    public static Fragment createFragment(int pageType, int pageModel) {
        Fragment fragment;
        if (pageModel == 2) {
            fragment = new AlbumFragment();
        } else {
            fragment = new CardFragment();
        }
        return fragment;
    }
}

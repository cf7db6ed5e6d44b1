package com.sankuai.android.spawn.base;

import android.support.v4.app.Fragment;

/**
 * The base of the spawn module's fragments.
 */
public class BaseFragment extends Fragment {
}

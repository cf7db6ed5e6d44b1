package com.meituan.epassport.base;

import android.support.v4.app.Fragment;

/**
 * The EPassport pages' fragments.
 */
public class BaseFragment extends Fragment {
}

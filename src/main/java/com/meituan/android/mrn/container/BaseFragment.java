/*
 * Deprecated empty subclass of the support-library Fragment that adds no behaviour.
 */
package com.meituan.android.mrn.container;

import android.support.v4.app.Fragment;

@Deprecated
public class BaseFragment extends Fragment {
}

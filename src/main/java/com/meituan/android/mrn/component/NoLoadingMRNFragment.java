package com.meituan.android.mrn.component;

import com.meituan.android.mrn.container.MRNBaseFragment;

/**
 * The page fragment a page view uses for transparent pages and pages that hide their loading: an MRN page fragment
 * that shows no loading view.
 */
public class NoLoadingMRNFragment extends MRNBaseFragment {
}

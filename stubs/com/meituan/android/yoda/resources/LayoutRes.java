// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): its layouts.
package com.meituan.android.yoda.resources;

import com.meituan.android.yoda.R;

public final class LayoutRes {
    public static final int yoda_fragment_sms_voice = R.layout.yoda_fragment_sms_voice;
}

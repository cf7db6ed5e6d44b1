// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): its strings.
package com.meituan.android.yoda.resources;

import com.meituan.android.yoda.R;

public final class StringRes2 {
    public static final int yoda_sms_cant_receive_code = R.string.yoda_sms_cant_receive_code;
    public static final int yoda_sms_dialog_negative_button = R.string.yoda_sms_dialog_negative_button;
    public static final int yoda_sms_get_confirm_code = R.string.yoda_sms_get_confirm_code;
    public static final int yoda_sms_phone_num_is_deprecated = R.string.yoda_sms_phone_num_is_deprecated;
    public static final int yoda_sms_phone_num_is_in_use = R.string.yoda_sms_phone_num_is_in_use;
    public static final int yoda_sms_send_confirm_complete_tip = R.string.yoda_sms_send_confirm_complete_tip;
}

// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): its view ids.
package com.meituan.android.yoda.resources;

import com.meituan.android.yoda.R;

public final class IdRes {
    public static final int container = R.id.container;
    public static final int yoda_sms_voice_btn_send_code = R.id.yoda_sms_voice_btn_send_code;
    public static final int yoda_sms_voice_btn_verify = R.id.yoda_sms_voice_btn_verify;
    public static final int yoda_sms_voice_cannot_get_code_tip_textView = R.id.yoda_sms_voice_cannot_get_code_tip_textView;
    public static final int yoda_sms_voice_choose_country_code = R.id.yoda_sms_voice_choose_country_code;
    public static final int yoda_sms_voice_choose_country_code_parent = R.id.yoda_sms_voice_choose_country_code_parent;
    public static final int yoda_sms_voice_choose_other_type = R.id.yoda_sms_voice_choose_other_type;
    public static final int yoda_sms_voice_clear_confirm_code = R.id.yoda_sms_voice_clear_confirm_code;
    public static final int yoda_sms_voice_clear_phone = R.id.yoda_sms_voice_clear_phone;
    public static final int yoda_sms_voice_country_code = R.id.yoda_sms_voice_country_code;
    public static final int yoda_sms_voice_cuttingLine = R.id.yoda_sms_voice_cuttingLine;
    public static final int yoda_sms_voice_editText_code = R.id.yoda_sms_voice_editText_code;
    public static final int yoda_sms_voice_editText_phone = R.id.yoda_sms_voice_editText_phone;
    public static final int yoda_sms_voice_right_arrow_view = R.id.yoda_sms_voice_right_arrow_view;
}

/*
 * Supplies a switch value for a context; SWITCH_KEY names that switch.
 */
package com.meituan.android.base.homepage;

import android.content.Context;

public interface PersonalizedSwitchProvider {
    String SWITCH_KEY = "mtpersonalized.switch";
    String getSwitchValue(Context context);
}

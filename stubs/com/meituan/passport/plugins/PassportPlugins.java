// Stand-in for the passport SDK's plug-in registry (outside code): the carrier plug-in is the one of the SIM's
// operator (MCC/MNC of the mainland carriers), none without such a SIM.
package com.meituan.passport.plugins;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.meituan.android.singleton.ContextSingleton;

import java.util.Arrays;

public final class PassportPlugins {
    private static final PassportPlugins INSTANCE = new PassportPlugins();

    private PassportPlugins() {
    }

    public static PassportPlugins getInstance() {
        return INSTANCE;
    }

    public PhoneOperatorPlugin getPhoneOperatorPlugin() {
        Context context = ContextSingleton.getInstance();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(operator)) {
            return new PhoneOperatorPlugin("china_mobile");
        } else if (Arrays.asList("46001", "46006", "46009").contains(operator)) {
            return new PhoneOperatorPlugin("china_unicom");
        } else if (Arrays.asList("46003", "46005", "46011").contains(operator)) {
            return new PhoneOperatorPlugin("china_telecom");
        }
        return null;
    }
}

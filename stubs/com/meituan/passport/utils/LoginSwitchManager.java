// Stand-in for the passport SDK's login switches (outside code): the switch config comes from the passport
// server, which is not rebuilt, so no login way is switched on.
package com.meituan.passport.utils;

import com.meituan.passport.plugins.PhoneOperatorPlugin;

import java.util.Collections;
import java.util.Map;

public final class LoginSwitchManager {
    private static final LoginSwitchManager INSTANCE = new LoginSwitchManager();
    private final Map<String, Boolean> switchConfig = Collections.emptyMap();

    private LoginSwitchManager() {
    }

    public static LoginSwitchManager getInstance() {
        return INSTANCE;
    }

    /** Login way (e.g. "china_mobile_onekey_login") -> switched on. */
    public Map<String, Boolean> getSwitchConfig() {
        return switchConfig;
    }

    public boolean isLoginEnabled(String loginWay) {
        return Boolean.TRUE.equals(switchConfig.get(loginWay));
    }

    /** The carrier's one-key login switch. */
    public boolean isOperatorLoginEnabled(PhoneOperatorPlugin carrier) {
        return isLoginEnabled(carrier.getOperatorType() + "_onekey_login");
    }
}

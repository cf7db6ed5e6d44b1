/*
 * Builds a fixed table of the passport Skyeye monitor modules when the class initialises, keyed by
 * the name each module returns from getModuleName. The map is written only in the constructor and
 * only read afterwards, through getModule, without locking.
 */
package com.meituan.passport.exception.skyeyemonitor;

import com.meituan.passport.exception.skyeyemonitor.module.*;

import java.util.HashMap;
import java.util.Map;

/**
 * The passport monitor modules, found by their module name.
 */
public final class MonitorModuleRegistry {
    /**
     * Created during class initialisation, so the table is complete before getInstance can return.
     */
    private static final MonitorModuleRegistry INSTANCE = new MonitorModuleRegistry();
    private final Map<String, SkyeyeModule> modules = new HashMap<>();

    private MonitorModuleRegistry() {
        SkyeyeModule[] all = {new AccountLoginMonitor(), new ChangeLoginMonitor(), new ChangeLoginRequestTicketMonitor(),
                new ChangeLoginTicketMonitor(), new ChangePortraitMonitor(), new ChinaMobileGetMobileMonitor(),
                new ChinaMobileLoginMonitor(), new ChinaMobileMeituanLoginMonitor(), new ChinaTelecomLoginGetMobileMonitor(),
                new ChinaTelecomLoginMonitor(), new ChinaTelecomMeituanLoginMonitor(), new ChinaUnicomLoginGetMobileMonitor(),
                new ChinaUnicomLoginMonitor(), new ChinaUnicomMeituanLoginMonitor(), new FirstYodaVerifyMonitor(),
                new IdentifyVerificationHitMonitor(), new IdentifyVerificationMonitor(), new LoginErrorMonitor(),
                new NewShareLoginMonitor(), new NormalLoginMonitor(), new OauthBindThirdMonitor(),
                new OauthLoginUnbindedMonitor(), new OneKeyLoginMonitor(), new OperatorLoginDialogMonitor(), new OperatorLoginSwitchMonitor(),
                new OuterMopOperatorMonitor(), new OuterOperatorShowMonitor(), new PassportLogoutMonitor(), new RefreshTokenMonitor(),
                new RetrievePasswordMonitor(), new SecondYodaVerifyMonitor()};
        // Keys come from the modules themselves. If two modules reported the same name, the one
        // later in the array would replace the earlier.
        for (SkyeyeModule m : all) {
            modules.put(m.getModuleName(), m);
        }
    }

    public static MonitorModuleRegistry getInstance() {
        return INSTANCE;
    }

    /** The module of that name, or null. */
    public SkyeyeModule getModule(String moduleName) {
        // An unknown name gives null. A null name also gives null, because HashMap accepts a null
        // key.
        return modules.get(moduleName);
    }
}

/*
 * Runs account setup only in the main process, returning false in any other process so no work
 * happens there; it reports priority 700.
 */
package com.meituan.grocery.logistics.account;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.sankuai.common.utils.ProcessUtils;

public class AccountInitializer implements IComparableInitializer {
    @Override
    public boolean init(Application application) {
        if (!ProcessUtils.isMainProcess(application)) {
            return false;
        }
        AccountManager2.getInstance().initAccounts(application);
        return true;
    }

    @Override
    public int getPriority() {
        return 700;
    }
}

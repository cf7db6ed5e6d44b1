/*
 * Supplies the login type to the shared login code. shouldUseSso defers entirely to
 * GmsAccountConfigCenter.isSsoEnabled, and getAccount returns whatever account service the lookup
 * registered under GMSEpassportManager.ACCOUNT_KEY yields.
 */
package com.meituan.android.grocery.gms.account.sso;

import com.meituan.android.grocery.gms.account.config.GmsAccountConfigCenter;
import com.meituan.android.grocery.gms.account.epassport.GMSEpassportManager;
import com.meituan.grocery.logistics.base.service.account.ILoginTypeConfigFetcher;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

/**
 * Selects SSO login while the login switches ask for it; otherwise the merchant (e-passport) account.
 */
public class LoginTypeConfigFetcher implements ILoginTypeConfigFetcher {
    @Override
    public boolean shouldUseSso() {
        return GmsAccountConfigCenter.isSsoEnabled();
    }

    @Override
    public LogisticsAccountInterface getAccount() {
        return ServiceLoaderUtil.getService(LogisticsAccountInterface.class, GMSEpassportManager.ACCOUNT_KEY);
    }
}

package com.meituan.android.grocery.gms.account.sso;

import com.meituan.grocery.logistics.base.service.account.ILoginTypeConfigFetcher;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;

/**
 * Always selects SSO login and supplies no account of its own: getAccount returns null.
 */
public class LoginTypeConfigFetcher implements ILoginTypeConfigFetcher {
    @Override
    public boolean shouldUseSso() {
        return true;
    }

    @Override
    public LogisticsAccountInterface getAccount() {
        return null;
    }
}

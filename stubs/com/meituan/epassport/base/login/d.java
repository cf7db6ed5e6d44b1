// Stand-in for the EPassport SDK (outside code): the login page as its presenter (login.b) drives it. a(res) shows
// a text; a() the SMS was sent, b(t) it failed; a(token) logged in, a(t) the login failed; a(message) the mobile
// has no account; a(mobileInfo, ...) the mobile has several accounts; a(accountInfo, ticket) the account must bind
// a phone first; c(t) a voice code failed; P_() the host Activity; I_()/e() loading shown/hidden; b() done.
package com.meituan.epassport.base.login;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;

public interface d {
    void a(int res);

    void a();

    void a(Throwable e);

    void a(TokenBaseModel token);

    void a(MobileInfoNew authInfo, MobileSwitchResponse mobileSwitchInfo, boolean serverPermission, String token);

    void a(AccountInfoNew accountInfo, String ticket);

    void b(Throwable e);

    void c(Throwable e);

    void a(String message);

    FragmentActivity P_();

    void b();

    void I_();

    void e();
}

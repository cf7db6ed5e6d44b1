// Stand-in for the EPassport SDK (outside code): what the mobile login form asks of its host: an SMS or a voice
// code for a mobile, and a login with the code received (loginType "SMS" or "VOICE").
package com.meituan.epassport.base.login;

public interface MobileLoginPresenter {
    void requestSmsCode(int countryCode, String mobile);

    void login(int countryCode, String mobile, String code, String loginType);

    void requestVoiceCode(int countryCode, String mobile);
}

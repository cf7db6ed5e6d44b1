/*
 * Reports login errors coded 401 to 405 through PassportMonitor. It picks an event named
 * login_error_<code>, uses the bare code as the description and passes the caller's params
 * through. The business name is written as a literal equal to what getBusinessName returns.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.PassportMonitor;

import java.util.Map;

// 登录 401~405 错误
public class LoginErrorMonitor implements SkyeyeModule {

    public void reportLoginError(int code, Map<String, Object> params) {
        // There is no default branch, so a code outside 401 to 405, such as 400 or 500, reports
        // nothing; 403, for example, yields event login_error_403.
        switch (code) {
            case 401:
                PassportMonitor.reportFailure("biz_passport", getModuleName(), "login_error_401", "401", params);
                break;
            case 402:
                PassportMonitor.reportFailure("biz_passport", getModuleName(), "login_error_402", "402", params);
                break;
            case 403:
                PassportMonitor.reportFailure("biz_passport", getModuleName(), "login_error_403", "403", params);
                break;
            case 404:
                PassportMonitor.reportFailure("biz_passport", getModuleName(), "login_error_404", "404", params);
                break;
            case 405:
                PassportMonitor.reportFailure("biz_passport", getModuleName(), "login_error_405", "405", params);
                break;
        }
    }

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "login_error";
    }
}

/*
 * Reports whether the partial one-key login dialog popped up, under module
 * "pop_operator_login_dialog". Both methods tag the event with pageCid and sourceType. The failure
 * method also nests an error map and picks the event key from the error code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.PassportMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍: 一键登录局部登录弹窗监控上报
 **/
public class OperatorLoginDialogMonitor implements SkyeyeModule {

    @Override
    public String getBusinessName() {
        return "biz_passport";
    }

    @Override
    public String getModuleName() {
        return "pop_operator_login_dialog";
    }

    /**
     * 上报局部登录弹窗弹出成功
     *
     * @param pageCid
     */
    public void sendLoginDialogSuccess(String pageCid, String sourceType) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty or null page cid or source type is replaced by "-999", so both keys always
        // carry a value.
        params.put("pageCid", TextUtils.isEmpty(pageCid) ? "-999" : pageCid);
        params.put("sourceType", TextUtils.isEmpty(sourceType) ? "-999" : sourceType);
        SkyeyeMonitor.reportSuccess(getBusinessName(), getModuleName(), "pop_operator_login_dialog_success", params);
    }

    /**
     * 上报局部登录弹窗弹出失败
     *
     * @param pageCid
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public void sendLoginDialogFailed(String pageCid, String sourceType, int errorCode, String msg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageCid", TextUtils.isEmpty(pageCid) ? "-999" : pageCid);
        params.put("sourceType", TextUtils.isEmpty(sourceType) ? "-999" : sourceType);

        // The error details go in a nested map under "error" rather than at the top level, which
        // keeps them apart from the page fields.
        Map<String, Object> error = new HashMap<String, Object>();
        error.put("code", errorCode);
        error.put("message", msg);
        params.put("error", error);

        // Only codes -1, -2 and -3 map to events: empty pre-fetched number, already logged in, and
        // missing page cid. Any other code falls to default, where nothing is reported and the
        // params built above go unused.
        switch (errorCode) {
            //弹窗弹出失败_预取号为空
            case -1:
                PassportMonitor.reportFailure(getBusinessName(), getModuleName(),
                        "pop_operator_login_dialog_failed_empty_phone_number",
                        "局部登录弹窗弹出失败_预取号为空", params);
                break;
            //弹窗弹出失败_已登录
            case -2:
                PassportMonitor.reportFailure(getBusinessName(), getModuleName(),
                        "pop_operator_login_dialog_failed_user_logined",
                        "局部登录弹窗弹出失败_已登录", params);
                break;
            //弹窗弹出失败_无页面cid
            case -3:
                PassportMonitor.reportFailure(getBusinessName(), getModuleName(),
                        "pop_operator_login_dialog_failed_no_page_cid",
                        "局部登录弹窗弹出失败_无cid", params);
                break;
            default:
                break;
        }

    }


}

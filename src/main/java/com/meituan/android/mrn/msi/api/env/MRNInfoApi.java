/*
 * Answers the getMRNInfo call with a framework version string and the bundle metadata of the
 * current page. It gets the React context from the callback, reads module info for that context,
 * and copies the version string and the parsed meta object out of its data section into an
 * MRNInfoResponse. That response is sent through onSuccess; a missing data section instead ends
 * the call with error E_MRN_INFO.
 */
package com.meituan.android.mrn.msi.api.env;

import com.facebook.a.a.b_2;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.module.info.ModuleInfoHelper;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.msi.api.MsiApiErrors;
import com.meituan.android.mrn.msi.api.env.bean.MRNInfoResponse;
import com.meituan.android.mrn.utils.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiCallback;

import org.json.JSONObject;

public class MRNInfoApi extends BaseMrnMsiApi {

    private static final String TAG = "MRNInfoApi";

    private static final String ERR_NO_DATA = "E_MRN_INFO";

    /**
     * 返回框架版本号和各个bundle的版本号
     */
    @MsiApiMethod(name = "getMRNInfo", request = BaseMsiRequest.class, response = MRNInfoResponse.class, scope = "mrn")
    public void getMRNInfo(BaseMsiRequest baseMsiRequest, MsiCallback msiContext) {
        b_2.b(TAG, "getMRNInfo invoke");

        // Throws AssertionError, which is not caught here, when the callback has no React context.
        ReactApplicationContext reactContext = getReactContext(msiContext);
        //获取 module info
        JSONObject moduleInfo = ModuleInfoHelper.getModuleInfo(reactContext);
        // optJSONObject yields null when data is absent or not an object, and the call then ends
        // with E_MRN_INFO and no success callback.
        JSONObject infoData = moduleInfo.optJSONObject("data");
        if (infoData == null) {
            MsiApiErrors.reportError(msiContext, ERR_NO_DATA, "data is null");
            return;
        }
        MRNInfoResponse infoResponse = new MRNInfoResponse();
        // meta字段下为当前页面挂载的Bundle版本号
        infoResponse.MRNBaseVersion = infoData.optString("MRNBaseVersion");
        infoResponse.meta = JsonParser.parse(infoData.optJSONObject("meta"));
        // 将信息返回给调用者
        msiContext.onSuccess(infoResponse);
    }
}

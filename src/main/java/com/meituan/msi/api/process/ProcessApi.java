/*
 * Reports the name of the current process. It looks the name up through ProcessUtils using the
 * MsiEnvironment context, then passes it to the callback in a ProcessInfoResponse. If no name is
 * found, it reports an error instead.
 */
package com.meituan.msi.api.process;

import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.bean.MsiCallback;
import com.sankuai.common.utils.ProcessUtils;

public class ProcessApi implements IMsiApi {

    private static final int EMPTY_PROCESS_NAME_ERROR_CODE = 20001;

    @MsiApiMethod(name = "getCurrentProcessInfo", response = ProcessInfoResponse.class)
    public void getCurrentProcessInfo(MsiCallback callback) {
        String processName = ProcessUtils.getCurrentProcessName(MsiEnvironment.getContext());
        // A null name and an empty name both count as failure, so a success response never carries
        // an empty processName.
        if (TextUtils.isEmpty(processName)) {
            callback.onError("current process name is empty", ApiErrorInfo.fromCode(EMPTY_PROCESS_NAME_ERROR_CODE));
        } else {
            ProcessInfoResponse response = new ProcessInfoResponse();
            response.processName = processName;
            callback.onSuccess(response);
        }
    }

}

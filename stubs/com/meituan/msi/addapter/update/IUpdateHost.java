// Stand-in for the MSI framework's update-check adapter (outside code): the MSI API "checkUpdate" that
// the host app implements; the framework hands the call to the host's checkUpdate.
package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.ResponseCallback;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiCallback;

public abstract class IUpdateHost implements IMsiCustomApi {
    @MsiApiMethod(name = "checkUpdate", request = UpdateHostAppParam.class)
    public void checkUpdate(UpdateHostAppParam param, final MsiCallback callback) {
        checkUpdate(callback, param, new ResponseCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code, message, null);
            }
        });
    }

    public abstract void checkUpdate(MsiCallback callback, UpdateHostAppParam param,
                                     ResponseCallback<EmptyResponse> responseCallback);
}

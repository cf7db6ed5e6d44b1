/*
 * JS bridge handler that, only when the host, the bean and the bean's d field are all present,
 * passes d to UserInfoStore.update and then answers through jsCallback; otherwise it returns with
 * no callback.
 */
package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.UserInfoStore;

public class UpdateUserInfo extends BaseJsHandler {

    @Override
    public void exec() {
        if (jsHost() == null || jsBean() == null || jsBean().d == null) {
            return;
        }
        UserInfoStore.getInstance(jsHost().h()).update(jsBean().d);
        jsCallback();
    }

    @Override
    public String getSignature() {
        return "fFsP4/k1WbETDT+JP+5JbAZpabiGtRgNfOGDzXH9tjJfqsFFIvhMivsWDZLZ2dfBTuurTifK9f3sWIGyVTqrBA==";
    }
}

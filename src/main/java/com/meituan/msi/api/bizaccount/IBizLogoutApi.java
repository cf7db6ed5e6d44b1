/*
 * Declares bizLogout, marked isExtendable and with no response class declared.
 */
package com.meituan.msi.api.bizaccount;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IBizLogoutApi extends IMsiApi {

    @MsiApiMethod(name = "bizLogout", isExtendable = true)
    void bizLogout(MsiCallback callback);
}

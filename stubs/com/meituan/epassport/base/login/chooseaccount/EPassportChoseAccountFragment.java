// Stand-in for the EPassport SDK's account chooser page (outside code; the SDK's pages are not rebuilt): a(...)
// keeps the request it was given; no page is shown, so the callback is not called.
package com.meituan.epassport.base.login.chooseaccount;

import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.login.a;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;

public final class EPassportChoseAccountFragment {
    private static MobileInfoNew lastRequest;

    private EPassportChoseAccountFragment() {
    }

    public static void a(FragmentManager fm, String title, MobileInfoNew info, MobileSwitchResponse switchInfo,
            boolean serverPermission, String token, a callback) {
        lastRequest = info;
    }

    public static MobileInfoNew getLastRequest() {
        return lastRequest;
    }
}

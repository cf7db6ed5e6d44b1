// Stand-in for the EPassport SDK (outside code): the app's sign-up plug-in callback. a(activity, token, code,
// phone) takes over a finished sign-up; a(activity) takes over the sign-up page's "login" entry. Each returns true
// when it handled the event.
package com.meituan.epassport.base.plugins.callbacks;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.network.model.TokenBaseModel;

public interface b {
    boolean a(FragmentActivity activity, TokenBaseModel token, int code, String phone);

    boolean a(FragmentActivity activity);
}

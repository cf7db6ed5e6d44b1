// Stand-in for the EPassport SDK (outside code): the app's login plug-in callback. a(activity, token, type,
// account) takes over a finished login; a(activity) takes over the login page's "register" entry. Each returns
// true when it handled the event.
package com.meituan.epassport.base.plugins.callbacks;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.network.model.TokenBaseModel;

public interface a {
    boolean a(FragmentActivity activity, TokenBaseModel token, int type, String account);

    boolean a(FragmentActivity activity);
}

// Stand-in for the EPassport SDK (outside code): the callback of the account chooser (an account switched to, or
// the error); each returns true when handled.
package com.meituan.epassport.base.login;

import com.meituan.epassport.base.network.model.MobileSwitchResponse;

public interface a {
    boolean a(MobileSwitchResponse response);

    boolean a(Throwable e);
}

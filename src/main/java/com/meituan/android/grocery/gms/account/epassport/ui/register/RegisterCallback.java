package com.meituan.android.grocery.gms.account.epassport.ui.register;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * What the host of GmsRegisterFragment may take over; each method returns true when it handled the event, and the
 * fragment then skips its default. This plain callback takes over nothing.
 */
public class RegisterCallback {
    public boolean handleLoginClick() {
        return false;
    }

    public boolean handleSendSmsFailure(Throwable t) {
        return false;
    }

    public boolean handleSignUpSuccess(TokenBaseModel account) {
        return false;
    }

    public boolean handleSignUpFailure(Throwable t) {
        return false;
    }

    public boolean onPrivacyClick() {
        return false;
    }
}

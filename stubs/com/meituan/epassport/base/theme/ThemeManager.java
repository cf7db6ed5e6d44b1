// Stand-in for the EPassport SDK's theme (outside code): the drawable of its login buttons.
package com.meituan.epassport.base.theme;

public enum ThemeManager {
    INSTANCE;

    public int getLoginButtonBackground() {
        return android.R.drawable.btn_default;
    }
}

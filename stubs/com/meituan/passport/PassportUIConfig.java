// Stand-in for the passport SDK's login-page UI config (outside code): the host app sets no display priority
// for the login ways, so it is 0.
package com.meituan.passport;

public final class PassportUIConfig {
    private PassportUIConfig() {
    }

    public static int getDisplayPriority() {
        return 0;
    }
}

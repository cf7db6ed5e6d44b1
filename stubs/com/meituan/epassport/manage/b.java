// Stand-in for the EPassport SDK's account-management module (outside code): its start. The module's pages are
// not rebuilt and keep no state, so there is nothing to set up.
package com.meituan.epassport.manage;

public final class b {
    private b() {
    }

    public static void a() {
    }
}

// Stand-in for the passport SDK's login page (a sign-in service, not rebuilt): only its type and the type of
// its login-result callback, which the passport interfaces name; it shows nothing and is not in the manifest.
package com.meituan.passport;

import android.support.v4.app.FragmentActivity;

public class LoginActivity extends FragmentActivity {

    /** Told the login page's result. */
    public interface LoginResultCallback {
    }
}

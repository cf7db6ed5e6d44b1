/*
 * Contract for turning a URL into an Intent, routing a fragment's activity result, and reporting
 * login state.
 */
package com.meituan.passport.interfaces;

import android.content.Intent;
import android.support.v4.app.Fragment;

public interface PassportNavigator {

    Intent createIntent(String url);

    void handleActivityResult(Fragment fragment, String url, int requestCode, int resultCode, Intent data);

    boolean isLoggedIn();
}

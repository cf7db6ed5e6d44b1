/*
 * Hands the application context to DevOnekeySwitchTestEnv, then shows the URL list fragment over
 * the whole content area.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts TestEnvUrlListFragment for the environment named by the "envId" extra.
 */
public class TestEnvUrlListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevOnekeySwitchTestEnv.setContext(getApplicationContext());
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new TestEnvUrlListFragment()).commit();
        }
    }
}

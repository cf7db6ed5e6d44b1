/*
 * Activity that shows TestEnvListFragment as its whole content view.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class TestEnvListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared context and starts the background pinyin load before the fragment is
        // added; pinyin matching in searches works only once that load finishes.
        DevOnekeySwitchTestEnv.setContext(getApplicationContext());
        CharacterParser.init(getApplicationContext());
        TestEnvListFragment listFragment = new TestEnvListFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, listFragment);
        fragmentTransaction.commit();
    }
}

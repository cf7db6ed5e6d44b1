/*
 * Hosts the card scanning fragment. onCreate builds the fragment from the business id and retry
 * count held by the CardScanner singleton, onKeyDown offers key presses to the fragment first, and
 * onDestroy reports how long the page stayed open. The CardScanner config must already be set when
 * this activity is created.
 */
package com.meituan.android.edfu.cardscanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.meituan.android.edfu.cardscanner.fragment.FragmentFactory;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;

/**
 * 卡片识别Fragment容器Activity。Activity的主要作用为：
 * <ol>
 * <li>构建Fragment（FragmentFactory，FragmentManager，FragmentTransaction等）。</li>
 * <li>在onDestroy()中上报页面停留时长。</li>
 * </ol>
 */
public class BaseScanActivity extends AppCompatActivity {

    private static final String TAG = BaseScanActivity.class.getSimpleName();

    private static final String FRAGMENT_TAG = "fragment_basecard";

    private Fragment fragment;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(ResourceIds.LayoutIds.activity_base_scan);

        int retryCount = CardScanner.getInstance().getRecognizeConfig().getRetryCount();
        int businessId = CardScanner.getInstance().getRecognizeConfig().getBusinessId();
        // On first creation a new fragment is added under FRAGMENT_TAG. After a restore the
        // fragment manager has already re-added it, so it is looked up by that tag instead, which
        // keeps key forwarding working.
        if (savedInstanceState == null) {
            if (fragment == null) {
                fragment = FragmentFactory.createFragment(businessId, retryCount);
                // If the factory returns null, nothing is added and the container stays empty.
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(ResourceIds.ViewIds.fragment_container, fragment, FRAGMENT_TAG)
                            .commit();
                }
            }
        } else {
            fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Elapsed milliseconds since onCreate, reported under a fixed metric key.
        CardScannerMonitor.getInstance().reportTiming("edfucardscanner_bill_page", System.currentTimeMillis() - startTime);
    }

    /**
     * 将按键事件传递给Fragment处理。
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only by a fragment that implements KeyHandler and returns true;
        // otherwise default handling runs.
        if (fragment instanceof KeyHandler && ((KeyHandler) fragment).handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

package com.meituan.ssologin.view.activity;

import android.app.Activity;

/**
 * The SDK's pages.
 */
public class BaseActivity extends Activity {
}

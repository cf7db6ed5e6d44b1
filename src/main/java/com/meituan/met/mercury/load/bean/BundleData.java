package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

/**
 * An entry of a DD list reply (see CheckListData.bundles); the loader core reads it.
 */
@Keep
public class BundleData {
}

package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

/**
 * An entry of a DD list reply (see PresetData.presetList); the loader core reads it.
 */
@Keep
public class PresetInfo {
}

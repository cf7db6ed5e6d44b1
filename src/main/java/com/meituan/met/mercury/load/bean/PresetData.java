/*
 * Holds a list of preset entries; @Keep keeps the class through code shrinking.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PresetData {

    public List<PresetInfo> presetList;

    @Override
    public String toString() {
        return "PresetData{" +
                "presetList=" + presetList +
                '}';
    }
}

/*
 * One playback-rate option in a selectable list, holding the rate value and whether it is the
 * current choice.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window.adapter.bean;

import java.io.Serializable;

/**
 * 倍率条目实体
 */
public class SelectMultipleBean implements IAdapterItemEntity, Serializable {

    /**
     * 是否是当前项
     */
    private boolean isSelect;

    /**
     * 倍率（1.0）
     */
    private float multiple;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public float getMultiple() {
        return multiple;
    }

    public void setMultiple(float multiple) {
        this.multiple = multiple;
    }

    @Override
    public String getItemEntityId() {
        // Always returns null, so items of this type carry no id of their own.
        return null;
    }
}

/*
 * Marks list item entities as serializable, each exposing a string id.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window.adapter.bean;

import java.io.Serializable;

/**
 * 条目实体
 */
public interface IAdapterItemEntity extends Serializable{
    String getItemEntityId();
}

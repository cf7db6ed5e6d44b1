/*
 * Saves, removes and looks up SessionEntity objects by SessionId, returns all stored entities as a
 * list, and delivers history or latest entries to a ValueCallback, each request taking a short
 * limit.
 */
package com.sankuai.xm.ui.service;

import android.support.annotation.NonNull;

import com.sankuai.xm.base.callback.ValueCallback;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.ui.entity.SessionEntity;

import java.util.List;

public interface SessionEntityService {

    void loadHistory(short limit, ValueCallback<SessionEntity> callback);

    void saveEntity(@NonNull SessionEntity entity);

    void removeEntity(@NonNull SessionId sessionId);

    SessionEntity getEntity(@NonNull SessionId sessionId);

    List<SessionEntity> getEntities();

    void loadLatest(short limit, ValueCallback<SessionEntity> callback);
}

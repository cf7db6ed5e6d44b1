/*
 * Process-wide singleton that registers the dxsdk bridge handlers once. init may be called
 * repeatedly from any thread: a volatile flag gives a lock-free fast path, and a synchronized
 * double check lets only one thread run registerJsHandlers. That pass calls each handler class's
 * static registerJsHandler in a fixed order and logs how long it took.
 */
package com.sankuai.xm.integration.knb;

import com.sankuai.xm.im.utils.ImLog;
import com.sankuai.xm.integration.knb.handler.AddDownloadJsHandler;
import com.sankuai.xm.integration.knb.handler.AllowBackgroundLoginJsHandler;
import com.sankuai.xm.integration.knb.handler.AudioMaxDurationJsHandler;
import com.sankuai.xm.integration.knb.handler.CancelDownloadJsHandler;
import com.sankuai.xm.integration.knb.handler.CancelLoginJsHandler;
import com.sankuai.xm.integration.knb.handler.CancelMessageJsHandler;
import com.sankuai.xm.integration.knb.handler.DeleteLocalMsgJsHandler;
import com.sankuai.xm.integration.knb.handler.DeleteSessionJsHandler;
import com.sankuai.xm.integration.knb.handler.GetAudioAmplitudeJsHandler;
import com.sankuai.xm.integration.knb.handler.GetMediaFileSavePathJsHandler;
import com.sankuai.xm.integration.knb.handler.GetMediaFolderJsHandler;
import com.sankuai.xm.integration.knb.handler.GetMessageByUUIDJsHandler;
import com.sankuai.xm.integration.knb.handler.GetMessagesJsHandler;
import com.sankuai.xm.integration.knb.handler.GetMyUidJsHandler;
import com.sankuai.xm.integration.knb.handler.GetSessionsJsHandler;
import com.sankuai.xm.integration.knb.handler.GetUnreadCountJsHandler;
import com.sankuai.xm.integration.knb.handler.GetVCardJsHandler;
import com.sankuai.xm.integration.knb.handler.IMInitJsHandler;
import com.sankuai.xm.integration.knb.handler.InsertLocalMsgJsHandler;
import com.sankuai.xm.integration.knb.handler.IsLoginJsHandler;
import com.sankuai.xm.integration.knb.handler.JoinSessionJsHandler;
import com.sankuai.xm.integration.knb.handler.LeaveSessionJsHandler;
import com.sankuai.xm.integration.knb.handler.LoginByPassportJsHandler;
import com.sankuai.xm.integration.knb.handler.LoginByUidJsHandler;
import com.sankuai.xm.integration.knb.handler.LogoffJsHandler;
import com.sankuai.xm.integration.knb.handler.OpenDXSDKEventJsHandler;
import com.sankuai.xm.integration.knb.handler.PlayVoiceJsHandler;
import com.sankuai.xm.integration.knb.handler.QueryGroupOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.QueryPersonOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.QueryPubOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.ReadSessionJsHandler;
import com.sankuai.xm.integration.knb.handler.RegisterEventJsHandler;
import com.sankuai.xm.integration.knb.handler.ResendMessageJsHandler;
import com.sankuai.xm.integration.knb.handler.SendGroupOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.SendMessageJsHandler;
import com.sankuai.xm.integration.knb.handler.SendPersonOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.SendPubOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.StartRecordVoiceJsHandler;
import com.sankuai.xm.integration.knb.handler.StopPlayVoiceJsHandler;
import com.sankuai.xm.integration.knb.handler.StopRecordVoiceJsHandler;
import com.sankuai.xm.integration.knb.handler.SupportGroupOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.SupportPersonOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.SupportPubOppositeJsHandler;
import com.sankuai.xm.integration.knb.handler.UnregisterEventJsHandler;
import com.sankuai.xm.integration.knb.handler.UpdateLocalMsgJsHandler;
import com.sankuai.xm.integration.knb.handler.UriToMediaPath;

public class KNBProxy implements IKNB{

    /**
     * Written only inside the lock and read without it at the top of init; volatile makes that
     * unlocked read see a true written by another thread.
     */
    private volatile boolean initialized = false;

    /**
     * Returns the one instance held by InstanceHolder; the JVM creates it on the first call, when
     * the holder class is initialized, with no explicit locking.
     */
    public static KNBProxy getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init() {
        // Fast path: once a first init has completed, later calls return here without taking the
        // lock.
        if (initialized) {
            return;
        }

        // Locks on the singleton itself, so concurrent first calls queue here.
        synchronized (this) {
            // Re-checked under the lock because another thread may have finished registration
            // while this one waited; without this check the handlers would be registered twice.
            if (!initialized) {
                registerJsHandlers();
            }
            // Set only after registration returns; if registerJsHandlers throws, the exception
            // leaves before this line, the flag stays false, and a later init runs the whole pass
            // again.
            initialized = true;
        }
    }

    /**
     * Calls each handler class's static registerJsHandler once, grouped by feature, and times the
     * whole pass with the wall clock.
     */
    private void registerJsHandlers() {
        long startTime = System.currentTimeMillis();

        // The event register and unregister handlers go first, before the init and login handlers.
        RegisterEventJsHandler.registerJsHandler();
        UnregisterEventJsHandler.registerJsHandler();
        //init
        IMInitJsHandler.registerJsHandler();
        //手动登录
        LoginByPassportJsHandler.registerJsHandler();
        // The login, login cancel, logout, background-login, uid and login-state handlers are
        // registered together.
        LoginByUidJsHandler.registerJsHandler();
        CancelLoginJsHandler.registerJsHandler();
        LogoffJsHandler.registerJsHandler();
        AllowBackgroundLoginJsHandler.registerJsHandler();
        GetMyUidJsHandler.registerJsHandler();
        IsLoginJsHandler.registerJsHandler();
        //会话管理
        JoinSessionJsHandler.registerJsHandler();
        LeaveSessionJsHandler.registerJsHandler();
        ReadSessionJsHandler.registerJsHandler();
        GetSessionsJsHandler.registerJsHandler();
        DeleteSessionJsHandler.registerJsHandler();
        GetUnreadCountJsHandler.registerJsHandler();
        //消息收发
        GetMessagesJsHandler.registerJsHandler();
        GetMessageByUUIDJsHandler.registerJsHandler();
        SendMessageJsHandler.registerJsHandler();
        ResendMessageJsHandler.registerJsHandler();
        InsertLocalMsgJsHandler.registerJsHandler();
        UpdateLocalMsgJsHandler.registerJsHandler();
        DeleteLocalMsgJsHandler.registerJsHandler();
        CancelMessageJsHandler.registerJsHandler();

        AddDownloadJsHandler.registerJsHandler();
        CancelDownloadJsHandler.registerJsHandler();
        //录音
        StartRecordVoiceJsHandler.registerJsHandler();
        StopRecordVoiceJsHandler.registerJsHandler();
        AudioMaxDurationJsHandler.registerJsHandler();
        GetAudioAmplitudeJsHandler.registerJsHandler();
        PlayVoiceJsHandler.registerJsHandler();
        StopPlayVoiceJsHandler.registerJsHandler();
        //图片
        GetMediaFolderJsHandler.registerJsHandler();
        GetMediaFileSavePathJsHandler.registerJsHandler();
        UriToMediaPath.registerJsHandler();
        // The person, group and pub opposite handlers follow, each set in support, send, query
        // order.
        SupportPersonOppositeJsHandler.registerJsHandler();
        SendPersonOppositeJsHandler.registerJsHandler();
        QueryPersonOppositeJsHandler.registerJsHandler();
        SupportGroupOppositeJsHandler.registerJsHandler();
        SendGroupOppositeJsHandler.registerJsHandler();
        QueryGroupOppositeJsHandler.registerJsHandler();
        SupportPubOppositeJsHandler.registerJsHandler();
        SendPubOppositeJsHandler.registerJsHandler();
        QueryPubOppositeJsHandler.registerJsHandler();
        // getVCard
        GetVCardJsHandler.registerJsHandler();
        // Activity控制
        OpenDXSDKEventJsHandler.registerJsHandler();

        // Logs the elapsed milliseconds since startTime; for example, a start of 1000 and an end
        // of 1042 logs 42.
        ImLog.debug("KNBProxy::registerKNBInterface register js handlers finished: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Holder idiom: the nested class is initialized only when getInstance first reads it, giving
     * lazy singleton creation without a lock.
     */
    private static class InstanceHolder {
        private static final KNBProxy instance = new KNBProxy();
    }
}

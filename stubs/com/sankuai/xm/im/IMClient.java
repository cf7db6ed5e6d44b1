// Stand-in for the IM SDK core (outside code): a small working replacement that keeps the signed-in user, the
// sessions and the messages in memory and tells its listeners. connect() and receive() play the IM server's part;
// keepOnServer() gives the server messages this client missed, which queryHistory() (the message loader) answers from.
// Received messages go through the app's MessageManager (seqid gap check).
package com.sankuai.xm.im;

import android.content.Context;

import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.OutboundMessage;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.transfer.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMClient {
    public interface Callback<T> {
        void onResult(T result);
    }

    public interface ConnectStatusListener {
        void onConnectStatusChanged(ConnectStatus status);

        void onConnected(long uid, String token, String sid, String anotherSrvAddr);

        void onAuthFailure(int code);

        void onLogoff(boolean reloginFlag);

        void onKickoff(long sid, int notificationId);
    }

    public interface MessageListener {
        void onReceived(List<Message2> msgList, boolean offline);
    }

    public interface ReceiveMessageListener {
        void onReceived(List<ReceivedMessage> msgList, boolean offline);
    }

    public interface SessionChangeListener {
        void onSessionsUpdated(List<SessionEntry> sessions);

        void onSessionsDeleted(List<SessionEntry> sessions);
    }

    public interface OfflineSyncListener {
        void onOfflineSuccess();

        void onResult(int result);

        void onResult(boolean isSuccess);
    }

    public interface SendMessageCallback {
        void onSuccess(Message2 msg);

        void onFailure(Message2 msg, int errCode);

        void onCancel(Message2 outbound, int errCode);

        void onComplete(Message2 outbound, com.sankuai.xm.base.callback.Callback<Message2> callback);

        void onProgress(OutboundMessage outbound, double total, double done);

        void onMessageAdded(Message2 message);

        void onStatusChanged(OutboundMessage outbound, int status);
    }

    /** The send result when there is no link to the IM server. */
    public static final int SEND_NOT_CONNECTED = -1;

    private static final IMClient INSTANCE = new IMClient();

    private final List<ConnectStatusListener> connectListeners = new CopyOnWriteArrayList<>();
    private final Map<MessageListener, Short> messageListeners = new LinkedHashMap<>();
    private final List<ReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final Map<SessionChangeListener, Short> sessionListeners = new LinkedHashMap<>();
    private final List<OfflineSyncListener> offlineListeners = new CopyOnWriteArrayList<>();
    private final List<DownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final List<Message2> messages = new CopyOnWriteArrayList<>();
    private final List<ReceivedMessage> serverHistory = new CopyOnWriteArrayList<>();
    private final com.sankuai.xm.im.message.MessageManager messageManager = new com.sankuai.xm.im.message.MessageManager();
    private final Map<SessionId, SessionEntry> sessions = new LinkedHashMap<>();
    private volatile ConnectStatus status = ConnectStatus.NONE;
    private volatile long uid;
    private volatile SessionId currentSession;
    private volatile String swimLane;

    public static IMClient getInstance() {
        return INSTANCE;
    }

    /** The IM server accepted uid: the link is up. */
    public void connect(long uid, String token) {
        this.uid = uid;
        setStatus(ConnectStatus.CONNECTED);
        for (ConnectStatusListener listener : connectListeners) {
            listener.onConnected(uid, token, "", "");
        }
    }

    /** Messages from the IM server: stored, counted in their sessions and handed to the listeners. */
    public void receive(List<ReceivedMessage> received, boolean offline) {
        List<Message2> all = new ArrayList<Message2>(received);
        List<SessionEntry> changed = new ArrayList<>();
        synchronized (this) {
            for (ReceivedMessage message : received) {
                messages.add(message);
                SessionId id = new SessionId(message.chatId, message.category);
                SessionEntry entry = sessions.get(id);
                if (entry == null) {
                    entry = new SessionEntry();
                    entry.sessionId = id;
                    sessions.put(id, entry);
                }
                entry.lastMessage = message;
                if (!id.equals(currentSession)) {
                    entry.unreadCount++;
                }
                if (!changed.contains(entry)) {
                    changed.add(entry);
                }
            }
        }
        messageManager.onReceived(received);
        for (ReceiveMessageListener listener : receiveListeners) {
            listener.onReceived(received, offline);
        }
        for (Map.Entry<MessageListener, Short> entry : copy(messageListeners).entrySet()) {
            List<Message2> ofType = new ArrayList<>();
            for (Message2 message : all) {
                if (entry.getValue() == -1 || entry.getValue() == message.channel) {
                    ofType.add(message);
                }
            }
            if (!ofType.isEmpty()) {
                entry.getKey().onReceived(ofType, offline);
            }
        }
        for (SessionChangeListener listener : copy(sessionListeners).keySet()) {
            listener.onSessionsUpdated(changed);
        }
        if (offline) {
            for (OfflineSyncListener listener : offlineListeners) {
                listener.onOfflineSuccess();
            }
        }
    }

    /**
     * A message of the signed-in user: with a link it gets its uuid, sender and times, is kept in its session and the
     * callback gets 0; without one the callback gets SEND_NOT_CONNECTED. Returns the same code.
     */
    public int sendMessage(Message2 message, boolean resend, Callback<? super Integer> callback) {
        int result = SEND_NOT_CONNECTED;
        if (isLogin()) {
            if (message.uuid == null) {
                message.uuid = java.util.UUID.randomUUID().toString();
            }
            message.fromUid = uid;
            message.cts = System.currentTimeMillis();
            if (!resend || !messages.contains(message)) {
                messages.add(message);
            }
            result = 0;
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }

    /** The messages kept for a session, oldest first. */
    public List<Message2> getSessionMessages(SessionId session) {
        List<Message2> found = new ArrayList<>();
        for (Message2 message : messages) {
            if (session.equals(SessionId.fromMessage(message))) {
                found.add(message);
            }
        }
        return found;
    }

    /** The server lane (test environments) the link goes to; 0 when taken. */
    public int setSwimLane(String lane) {
        swimLane = lane;
        return 0;
    }

    public String getSwimLane() {
        return swimLane;
    }

    /** Messages the IM server holds that this client has missed; history queries answer from them. */
    public void keepOnServer(List<ReceivedMessage> missed) {
        serverHistory.addAll(missed);
    }

    /** The server's history of a session: up to count messages before (direction 0) or after (1) a seqid, nearest first. */
    public List<ReceivedMessage> queryHistory(SessionId session, long seqId, int count, short direction) {
        List<ReceivedMessage> found = new ArrayList<>();
        for (ReceivedMessage message : serverHistory) {
            boolean beyond = direction == 0 ? message.msgSeqid < seqId : message.msgSeqid > seqId;
            if (beyond && session.equals(SessionId.fromMessage(message))) {
                found.add(message);
            }
        }
        java.util.Collections.sort(found, (a, b) -> Long.compare(Math.abs(a.msgSeqid - seqId), Math.abs(b.msgSeqid - seqId)));
        return new ArrayList<>(found.subList(0, Math.min(count, found.size())));
    }

    private synchronized <K> Map<K, Short> copy(Map<K, Short> map) {
        return new LinkedHashMap<>(map);
    }

    private void setStatus(ConnectStatus status) {
        this.status = status;
        for (ConnectStatusListener listener : connectListeners) {
            listener.onConnectStatusChanged(status);
        }
    }

    public long getUid() {
        return uid;
    }

    public boolean isLogin() {
        return status == ConnectStatus.CONNECTED;
    }

    /** A login still on its way is given up. */
    public void cancelLogin() {
        if (status == ConnectStatus.CONNECTING) {
            setStatus(ConnectStatus.DISCONNECTED);
        }
    }

    public void logoff() {
        uid = 0;
        currentSession = null;
        setStatus(ConnectStatus.LOGOFF);
        for (ConnectStatusListener listener : connectListeners) {
            listener.onLogoff(false);
        }
    }

    /** The user looks at this session: its messages count as read. */
    public void joinSession(SessionId sessionId) {
        currentSession = sessionId;
        SessionEntry entry;
        synchronized (this) {
            entry = sessionId == null ? null : sessions.get(sessionId);
            if (entry != null) {
                entry.unreadCount = 0;
            }
        }
        if (entry != null) {
            List<SessionEntry> changed = new ArrayList<>();
            changed.add(entry);
            for (SessionChangeListener listener : copy(sessionListeners).keySet()) {
                listener.onSessionsUpdated(changed);
            }
        }
    }

    public void leaveSession(SessionId sessionId) {
        if (sessionId != null && sessionId.equals(currentSession)) {
            currentSession = null;
        }
    }

    /** Where media of a type (1 image, 2 voice, 3 video, 4 file, others by number) are kept. */
    public String getMediaFolder(int type) {
        String name = type == 1 ? "image" : type == 2 ? "voice" : type == 3 ? "video" : type == 4 ? "file" : String.valueOf(type);
        Context context = com.meituan.android.singleton.h.a();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        File folder = new File(base, "xm/media/" + name);
        folder.mkdirs();
        return folder.getPath();
    }

    public void getMessageByUuid(short category, String uuid, Callback<Message2> callback) {
        Message2 found = null;
        for (Message2 message : messages) {
            if (message.category == category && uuid.equals(message.uuid)) {
                found = message;
            }
        }
        callback.onResult(found);
    }

    public void getMessageByMsgId(short category, long msgId, Callback<Message2> callback) {
        Message2 found = null;
        for (Message2 message : messages) {
            if (message.category == category && message.msgId == msgId) {
                found = message;
            }
        }
        callback.onResult(found);
    }

    /** No download runs here: a cancel is told to the download listeners as a failure. */
    public void cancelDownload(String url) {
        for (DownloadListener listener : downloadListeners) {
            listener.onFailure(url, null, -1, "canceled");
        }
    }

    /** No microphone here: nothing records, so the amplitude is 0. */
    public double getAudioAmplitude() {
        return 0;
    }

    public void stopRecordVoice() {
    }

    public void stopPlayVoice() {
    }

    public void addConnectListener(ConnectStatusListener listener) {
        connectListeners.add(listener);
    }

    public void removeConnectListener(ConnectStatusListener listener) {
        connectListeners.remove(listener);
    }

    /** channel: the messages' channel the listener hears, -1 for all. */
    public synchronized void registerMessageListener(short channel, MessageListener listener) {
        messageListeners.put(listener, channel);
    }

    public synchronized void unregisterMessageListener(short type, MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void registerReceiveMessageListener(ReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public void unregisterReceiveMessageListener(ReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    public synchronized void registerSessionChangeListener(short type, SessionChangeListener listener) {
        sessionListeners.put(listener, type);
    }

    public synchronized void unregisterSessionChangeListener(short type, SessionChangeListener listener) {
        sessionListeners.remove(listener);
    }

    public void registerOfflineSyncListener(OfflineSyncListener listener) {
        offlineListeners.add(listener);
    }

    public void unregisterOfflineSyncListener(OfflineSyncListener listener) {
        offlineListeners.remove(listener);
    }

    public void addDownloadListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    // Read receipts (dxsdk.* web bridge)

    /** Hears, per session, the messages that others have read since it was last told (OppositeConfig.CACHE_DELAY). */
    public interface OppositeListener {
        void onOpposite(SessionId session, List<String> uuids);
    }

    /** Who has read one message, its sender aside: the uids that have, and the chat's other members that have not. */
    public static class OppositeState {
        public final java.util.Set<Long> read = new java.util.TreeSet<>();
        public final java.util.Set<Long> unread = new java.util.TreeSet<>();
    }

    /** The read-receipt part: it hears every received message, so it knows who is in a chat. */
    private class OppositePart extends com.sankuai.xm.im.message.opposite.OppositeMessageListener {
        OppositePart() {
            register();
        }

        @Override
        protected void onOppositeMessages(List<Message2> list, boolean isOffline) {
            for (Message2 message : list) {
                membersOf(SessionId.fromMessage(message)).add(message.fromUid);
            }
        }
    }

    private final Map<String, String> oppositeConfigs = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.Set<Long>> oppositeReaders = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<SessionId, java.util.Set<Long>> oppositeMembers = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<OppositeListener> oppositeListeners = new CopyOnWriteArrayList<>();
    private final com.sankuai.xm.im.message.opposite.util.SessionBatchBuffer<String> oppositeEvents =
            new com.sankuai.xm.im.message.opposite.util.SessionBatchBuffer<String>(
                    com.sankuai.xm.im.message.opposite.OppositeConfig.CACHE_DELAY) {
                @Override
                protected void onFlush(Map<SessionId, List<String>> batch) {
                    for (Map.Entry<SessionId, List<String>> entry : batch.entrySet()) {
                        for (OppositeListener listener : oppositeListeners) {
                            listener.onOpposite(entry.getKey(), entry.getValue());
                        }
                    }
                }
            };
    private OppositePart oppositePart;

    /**
     * The IM server hands out a read-receipt config: key OppositeConfig.{IM,GROUP,PUB}_KEY_PREFIX + the user's uid,
     * value {"isopen": 1 or 0, "ttl": ms} (only isopen is read). The read-receipt part starts listening with the first one.
     */
    public synchronized void putOppositeConfig(String key, String json) {
        oppositeConfigs.put(key, json);
        if (oppositePart == null) {
            oppositePart = new OppositePart();
        }
    }

    /**
     * Whether read receipts are on for the signed-in user in a kind of chat (2 group, 3 pub, others person): off until
     * its config says isopen 1.
     */
    public boolean isOppositeOpen(short category) {
        String prefix = category == 2 ? com.sankuai.xm.im.message.opposite.OppositeConfig.GROUP_KEY_PREFIX
                : category == 3 ? com.sankuai.xm.im.message.opposite.OppositeConfig.PUB_KEY_PREFIX
                : com.sankuai.xm.im.message.opposite.OppositeConfig.IM_KEY_PREFIX;
        String config = oppositeConfigs.get(prefix + uid);
        try {
            return config != null && new org.json.JSONObject(config).optInt(com.sankuai.xm.im.message.opposite.OppositeConfig.KEY_IS_OPEN,
                    com.sankuai.xm.im.message.opposite.OppositeConfig.INVALID_VALUE) == 1;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /** A read receipt of the signed-in user: the named messages of the session that others sent are read by them now. */
    public List<String> sendOpposite(SessionId session, List<String> uuids) {
        List<String> read = new ArrayList<>();
        for (Message2 message : getSessionMessages(session)) {
            if (uuids.contains(message.uuid) && message.fromUid != uid) {
                readersOf(message.uuid).add(uid);
                read.add(message.uuid);
            }
        }
        return read;
    }

    /** The IM server passes on a read receipt: reader has read these messages of the session. */
    public void receiveOpposite(SessionId session, long reader, List<String> uuids) {
        membersOf(session).add(reader);
        for (String uuid : uuids) {
            readersOf(uuid).add(reader);
        }
        oppositeEvents.add(session, oppositeEvents.filterNew(session, uuids));
    }

    /**
     * Who has read each named message of the session. Its members are the signed-in user, the peer of a person or pub
     * chat and whoever the read-receipt part heard in it.
     */
    public Map<String, OppositeState> queryOpposite(SessionId session, List<String> uuids) {
        java.util.Set<Long> members = new java.util.TreeSet<>(membersOf(session));
        members.add(uid);
        if (session.getCategory() != 2) {
            members.add(session.getChatId());
        }
        Map<String, OppositeState> states = new LinkedHashMap<>();
        for (Message2 message : getSessionMessages(session)) {
            if (uuids.contains(message.uuid)) {
                OppositeState state = new OppositeState();
                state.read.addAll(readersOf(message.uuid));
                state.unread.addAll(members);
                state.unread.removeAll(state.read);
                state.read.remove(message.fromUid);
                state.unread.remove(message.fromUid);
                states.put(message.uuid, state);
            }
        }
        return states;
    }

    private java.util.Set<Long> readersOf(String uuid) {
        return oppositeReaders.computeIfAbsent(uuid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    private java.util.Set<Long> membersOf(SessionId session) {
        return oppositeMembers.computeIfAbsent(session, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    public void addOppositeListener(OppositeListener listener) {
        oppositeListeners.add(listener);
    }

    public void removeOppositeListener(OppositeListener listener) {
        oppositeListeners.remove(listener);
    }
}

// Stand-in for the IM SDK core (outside code): a small working replacement that keeps the signed-in user, the
// sessions and the messages in memory and tells its listeners. connect() and receive() play the IM server's part;
// keepOnServer() gives the server messages this client missed, which queryHistory() (the message loader) answers from.
// Received messages go through the app's MessageManager (seqid gap check).
// Sign-in (loginByUid, loginByPassport) needs init(appId) first and then links up as connect() does; the IM server
// takes a passport token as the user whose uid is the CRC32 of the token's UTF-8 text.
package com.sankuai.xm.im;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sankuai.xm.base.util.ResultCallback;
import com.sankuai.xm.base.voicemail.VoicemailPlayListener;
import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.OutboundMessage;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.transfer.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
        sendWaiting();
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
                SessionEntry entry = lastInSession(message);
                if (!entry.sessionId.equals(currentSession)) {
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
        sessionsUpdated(changed);
        if (offline) {
            for (OfflineSyncListener listener : offlineListeners) {
                listener.onOfflineSuccess();
            }
        }
    }

    /**
     * A message of the signed-in user gets its uuid, sender, times (sts the send time if it has none) and status and is
     * kept in its session: with a link it is sent and the callback gets 0; before one it waits for connect() (sending,
     * 0), which sends it and only then gives the callback 0 (never, if it is canceled or deleted first); after a logoff
     * it fails (SEND_NOT_CONNECTED) and can be resent. Returns the same code.
     */
    public int sendMessage(Message2 message, boolean resend, Callback<? super Integer> callback) {
        int result = status == ConnectStatus.LOGOFF ? SEND_NOT_CONNECTED : 0;
        if (message.uuid == null) {
            message.uuid = java.util.UUID.randomUUID().toString();
        }
        message.fromUid = uid;
        message.cts = System.currentTimeMillis();
        if (message.sts == 0) {
            message.sts = message.cts;
        }
        if (!resend || !messages.contains(message)) {
            messages.add(message);
        }
        message.msgStatus = result != 0 ? STATUS_FAILED : isLogin() ? STATUS_SENT : STATUS_SENDING;
        sessionsUpdated(java.util.Collections.singletonList(lastInSession(message)));
        if (message.msgStatus == STATUS_SENDING) {
            waiting.add(message);
            if (callback != null) {
                waitingCallbacks.put(message, callback);
            }
        } else if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }

    /** The session listeners hear that these sessions changed. */
    private void sessionsUpdated(List<SessionEntry> changed) {
        for (SessionChangeListener listener : copy(sessionListeners).keySet()) {
            listener.onSessionsUpdated(changed);
        }
    }

    /** The message's session (made when there is none yet) takes it as its last message; returns the session. */
    private synchronized SessionEntry lastInSession(Message2 message) {
        SessionId id = new SessionId(message.chatId, message.category);
        SessionEntry entry = sessions.get(id);
        if (entry == null) {
            entry = new SessionEntry();
            entry.sessionId = id;
            sessions.put(id, entry);
        }
        entry.lastMessage = message;
        return entry;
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
        if (sessionId != null) {
            readSession(sessionId);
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

    /** A running download of url stops; its listeners hear a failure "canceled". */
    public void cancelDownload(String url) {
        downloading.remove(url);
    }

    /** The loudest the microphone heard since the last call (MediaRecorder.getMaxAmplitude); 0 when not recording. */
    public double getAudioAmplitude() {
        MediaRecorder r = recorder;
        return r == null ? 0 : r.getMaxAmplitude();
    }

    /** The recording ends: its callback gets the file and how long it ran. */
    public void stopRecordVoice() {
        MediaRecorder r;
        synchronized (this) {
            r = recorder;
            recorder = null;
        }
        if (r == null) {
            return;
        }
        recordTimer.removeCallbacksAndMessages(null);
        try {
            r.stop();
        } finally {
            r.release();
        }
        recordCallback.onRecorded(recordPath, SystemClock.elapsedRealtime() - recordStart);
    }

    public void stopPlayVoice() {
        MediaPlayer p = player;
        player = null;
        if (p != null) {
            p.stop();
            p.release();
        }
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

    // Sessions, sign-in and cards (dxsdk.* web bridge)
    private volatile short appId;
    private volatile boolean allowBackgroundLogin;

    /** The SDK is set up for an app: the IM server takes sign-ins only after this. */
    public void init(short appId) {
        this.appId = appId;
    }

    /** Signs uid in, as connect() does; false (nothing happens) before init. */
    public boolean loginByUid(long uid, String token) {
        if (appId == 0) {
            return false;
        }
        connect(uid, token);
        return true;
    }

    /** Signs in the user of a passport token (the CRC32 of its text); that uid, or 0 before init. */
    public long loginByPassport(String token) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(token.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return loginByUid(crc.getValue(), token) ? crc.getValue() : 0;
    }

    public void setAllowBackgroundLogin(boolean allow) {
        allowBackgroundLogin = allow;
    }

    public boolean isAllowBackgroundLogin() {
        return allowBackgroundLogin;
    }

    /** The sessions, the one with the latest message first. */
    public synchronized List<SessionEntry> getSessions() {
        List<SessionEntry> list = new ArrayList<>(sessions.values());
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.lastMessage.sts, a.lastMessage.sts));
        return list;
    }

    /** Every message of the session counts as read; the session listeners hear of it. */
    public void readSession(SessionId sessionId) {
        SessionEntry entry;
        synchronized (this) {
            entry = sessions.get(sessionId);
            if (entry != null) {
                entry.unreadCount = 0;
            }
        }
        if (entry != null) {
            sessionsUpdated(java.util.Collections.singletonList(entry));
        }
    }

    /** The session and its messages are gone; the session listeners hear of it. */
    public void deleteSession(SessionId sessionId) {
        SessionEntry entry;
        synchronized (this) {
            entry = sessions.remove(sessionId);
            messages.removeIf(message -> sessionId.equals(SessionId.fromMessage(message)));
        }
        if (entry != null) {
            for (SessionChangeListener listener : copy(sessionListeners).keySet()) {
                listener.onSessionsDeleted(java.util.Collections.singletonList(entry));
            }
        }
    }

    /** Unread messages of the sessions of a category (0: all) whose last message is of a channel (-1: all). */
    public synchronized int getUnreadCount(short category, short channel) {
        int count = 0;
        for (SessionEntry entry : sessions.values()) {
            if ((category == 0 || category == entry.sessionId.getCategory()) && (channel == -1 || channel == entry.lastMessage.channel)) {
                count += entry.unreadCount;
            }
        }
        return count;
    }

    // Local messages, resend and cancel (dxsdk.* web bridge)

    /** A message's status as the web bridge reads it (its SendState): sending, failed, sent, canceled. */
    public static final int STATUS_SENDING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_CANCELED = 3;
    /** Results of the calls below: the content does not fit the type, the session is no session, no such message, the
     * content is over MAX_CONTENT_LENGTH, the message is not in the state the call needs. */
    public static final int BAD_CONTENT = 1;
    public static final int BAD_SESSION = 2;
    public static final int NOT_FOUND = 3;
    public static final int TOO_LARGE = 4;
    public static final int WRONG_STATE = 5;
    public static final int MAX_CONTENT_LENGTH = 16 * 1024;

    /** Messages sent before the link was up, oldest first. */
    private final List<Message2> waiting = new CopyOnWriteArrayList<>();
    /** The callbacks of the waiting messages, called when connect() sends them. */
    private final Map<Message2, Callback<? super Integer>> waitingCallbacks = new java.util.concurrent.ConcurrentHashMap<>();

    private void sendWaiting() {
        for (Message2 message : waiting) {
            message.fromUid = uid;
            message.msgStatus = STATUS_SENT;
            Callback<? super Integer> callback = waitingCallbacks.remove(message);
            if (callback != null) {
                callback.onResult(0);
            }
        }
        waiting.clear();
    }

    /** The kept message with this uuid, or null. */
    public Message2 getMessage(String uuid) {
        for (Message2 message : messages) {
            if (uuid.equals(message.uuid)) {
                return message;
            }
        }
        return null;
    }

    /** A session's messages whose sts lies in [startTime, endTime], oldest first. */
    public List<Message2> getMessages(SessionId session, long startTime, long endTime) {
        List<Message2> found = new ArrayList<>();
        for (Message2 message : getSessionMessages(session)) {
            if (message.sts >= startTime && message.sts <= endTime) {
                found.add(message);
            }
        }
        java.util.Collections.sort(found, (a, b) -> Long.compare(a.sts, b.sts));
        return found;
    }

    /**
     * Keeps a message made on this device, not sent (0): text (type 1) takes any content, other types their fields
     * as a JSON object (BAD_CONTENT); the session needs a chat id (BAD_SESSION). It gets uuid, sender and times.
     */
    public int insertLocalMessage(Message2 message) {
        if (message.msgType != 1) {
            try {
                new org.json.JSONObject(message.content);
            } catch (org.json.JSONException e) {
                return BAD_CONTENT;
            }
        }
        if (message.chatId <= 0) {
            return BAD_SESSION;
        }
        message.uuid = java.util.UUID.randomUUID().toString();
        message.fromUid = uid;
        message.cts = message.sts = System.currentTimeMillis();
        message.msgStatus = STATUS_SENT;
        messages.add(message);
        return 0;
    }

    /** The kept message with this uuid gets a new content: 0, NOT_FOUND or TOO_LARGE. */
    public int updateLocalMessage(String uuid, String content) {
        Message2 message = getMessage(uuid);
        if (message == null) {
            return NOT_FOUND;
        }
        if (content.length() > MAX_CONTENT_LENGTH) {
            return TOO_LARGE;
        }
        message.content = content;
        return 0;
    }

    /** Removes the kept message with this uuid; returns it, or null when there is none. */
    public Message2 deleteLocalMessage(String uuid) {
        Message2 message = getMessage(uuid);
        if (message != null) {
            messages.remove(message);
            waiting.remove(message);
            waitingCallbacks.remove(message);
        }
        return message;
    }

    /** A failed message is sent again as sendMessage sends; any other answers WRONG_STATE. */
    public int resendMessage(Message2 message) {
        return message.msgStatus == STATUS_FAILED ? sendMessage(message, true, null) : WRONG_STATE;
    }

    /** A message still waiting for the link is not sent (canceled); any other answers WRONG_STATE. */
    public int cancelMessage(Message2 message) {
        if (!waiting.remove(message)) {
            return WRONG_STATE;
        }
        waitingCallbacks.remove(message);
        message.msgStatus = STATUS_CANCELED;
        return 0;
    }

    // Downloads, voice and media paths (dxsdk.* web bridge)

    /** The end of a voice recording: its file and length in ms. */
    public interface RecordVoiceCallback {
        void onRecorded(String path, long duration);
    }

    private final java.util.Set<String> downloading = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private Handler recordTimer;
    private volatile MediaRecorder recorder;
    private volatile MediaPlayer player;
    private String recordPath;
    private long recordStart;
    private RecordVoiceCallback recordCallback;
    private int maxRecordDuration = 60_000;

    /**
     * Fetches url (through the local server stand-in while it runs) into the media folder of type, on its own thread;
     * the download listeners hear start, progress, success or failure. Returns the file's path.
     */
    public String addDownload(String url, int type) {
        String path = ResultCallback.joinPath(getMediaFolder(type), ResultCallback.getFileName(url));
        downloading.add(url);
        new Thread(() -> download(url, path), "im-download").start();
        return path;
    }

    private void download(String url, String path) {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(localserver.LocalServer.route(url)).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong();
            for (DownloadListener listener : downloadListeners) {
                listener.onStart(url, path, (int) length);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (!downloading.contains(url)) {
                        throw new IOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    for (DownloadListener listener : downloadListeners) {
                        listener.onProgress(url, path, length > 0 ? (int) (done * 100 / length) : 0);
                    }
                }
            }
            downloading.remove(url);
            for (DownloadListener listener : downloadListeners) {
                listener.onSuccess(url, path);
            }
        } catch (IOException e) {
            downloading.remove(url);
            file.delete();
            for (DownloadListener listener : downloadListeners) {
                listener.onFailure(url, path, -1, e.getMessage());
            }
        }
    }

    /** The longest a recording runs before it stops by itself. */
    public void setMaxRecordDuration(int millis) {
        maxRecordDuration = millis;
    }

    /**
     * Records the microphone into a new file of the voice folder; false when it cannot (no RECORD_AUDIO permission,
     * a recording already runs, or the recorder fails).
     */
    public synchronized boolean startRecordVoice(RecordVoiceCallback callback) {
        Context context = com.meituan.android.singleton.h.a();
        if (recorder != null || context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String path = ResultCallback.joinPath(getMediaFolder(2), System.currentTimeMillis() + ".amr");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            return false;
        }
        recorder = r;
        recordPath = path;
        recordCallback = callback;
        recordStart = SystemClock.elapsedRealtime();
        recordTimer = new Handler(Looper.getMainLooper());
        recordTimer.postDelayed(this::stopRecordVoice, maxRecordDuration);
        return true;
    }

    /**
     * Plays a voice file through the speaker, stopping one that plays; listener hears prepared, completion and error.
     * IOException: the file cannot be loaded; IllegalArgumentException or IllegalStateException: the player cannot
     * play it.
     */
    public void playVoice(String path, VoicemailPlayListener listener) throws IOException {
        stopPlayVoice();
        MediaPlayer p = new MediaPlayer();
        // As the platform's setDataSource(path) does: the file is opened first.
        try (InputStream in = new java.io.FileInputStream(path)) {
            p.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            p.release();
            throw e;
        }
        p.setOnPreparedListener(mp -> {
            listener.onPrepared(mp);
            mp.start();
        });
        p.setOnCompletionListener(mp -> {
            listener.onCompletion(mp);
            stopPlayVoice();
        });
        p.setOnErrorListener(listener::onError);
        player = p;
        p.prepareAsync();
    }

    /** The local file of a file:// uri; a content:// uri's data is copied into the "file" media folder. Null when it cannot be read. */
    public String uriToMediaPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getMediaFolder(4), uri.getLastPathSegment());
        try (InputStream in = com.meituan.android.singleton.h.a().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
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

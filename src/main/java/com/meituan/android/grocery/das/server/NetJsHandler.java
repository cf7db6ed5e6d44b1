/*
 * Runs TCP servers and client sockets on behalf of a JS bridge, choosing the operation from each
 * request's "action" field and finding the NetServer or NetSocket by an integer "id". Apart from
 * client.create and server.create, each action checks its arguments and looks up the object on the
 * calling thread, then does the blocking socket work on a shared thread pool. Results arrive later
 * through jsCallback or jsCallbackErrorMsg. A server is first created, then listened on. A client
 * socket is first created, then connected, and only after that written to, paused, resumed, tuned
 * or closed. Sockets that are connected or accepted, and servers that are listened on, get
 * listeners; these turn each event into a JSON object passed to jsHost().a and are recorded in two
 * synchronized lists for onDestroy to tear down.
 */
package com.meituan.android.grocery.das.server;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.android.jarvis.Jarvis;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public ACTION_ constants are the only "action" values exec accepts. Client actions other
 * than client.create expect an "id" that came from client.create or from an accepted socket's
 * "clientId".
 */
public class NetJsHandler extends BaseJsHandler {
    private static final String TAG = "SocketServerJsHandler";
    public static final String ACTION_SERVER_CREATE = "server.create";
    public static final String ACTION_SERVER_LISTEN = "server.listen";
    public static final String ACTION_SERVER_CLOSE = "server.close";
    public static final String ACTION_CLIENT_CREATE = "client.create";
    public static final String ACTION_CLIENT_CONNECT = "client.connect";
    public static final String ACTION_CLIENT_WRITE = "client.write";
    public static final String ACTION_CLIENT_CLOSE = "client.close";
    public static final String ACTION_CLIENT_PAUSE = "client.pause";
    public static final String ACTION_CLIENT_RESUME = "client.resume";
    public static final String ACTION_CLIENT_NO_DELAY = "client.noDelay";
    public static final String ACTION_CLIENT_KEEP_ALIVE = "client.keepAlive";
    public static final String ACTION_CLIENT_TIMEOUT = "client.timeout";
    public static final String ACTION_CLIENT_END = "client.end";
    /**
     * The pool is static, so every handler instance shares it and it outlives any one handler;
     * onDestroy relies on this to finish its cleanup after the handler is gone. A cached pool
     * starts a new thread whenever none is idle, so one slow blocking call does not hold up the
     * others.
     */
    private static final ExecutorService sExecutorService = Jarvis.newCachedThreadPool("SocketServerJsHandler");
    /**
     * Sockets and servers this handler has attached listeners to. Entries are only ever added in
     * this class; a socket leaves its list when it closes. onDestroy walks the server list while
     * holding its lock, which iterating a synchronized list requires, and a copy of the socket list.
     */
    private final List<NetSocket> mSocketList = Collections.synchronizedList(new ArrayList<>());
    /**
     * server.listen appends a server each time it is called, without checking for an existing
     * entry. If the same id is listened on twice, the server appears twice here, and onDestroy
     * clears and stops it once per entry.
     */
    private final List<NetServer> mSocketServerList = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void exec() {
        // optString with a default of "" turns a missing action into the empty string, so a
        // missing action and an empty one both end at the same error reply.
        String action = jsBean().d.optString("action", "");
        if (TextUtils.isEmpty(action)) {
            jsCallbackErrorMsg("缺少action字段");
            return;
        }
        switch (action) {
            case ACTION_SERVER_CREATE:
                actionServerCreate();
                break;
            case ACTION_SERVER_LISTEN:
                actionListen();
                break;
            case ACTION_SERVER_CLOSE:
                actionServerClose();
                break;
            case ACTION_CLIENT_CREATE:
                actionClientCreate();
                break;
            case ACTION_CLIENT_CONNECT:
                actionClientConnect();
                break;
            case ACTION_CLIENT_WRITE:
                actionClientWrite();
                break;
            case ACTION_CLIENT_CLOSE:
                actionClientClose();
                break;
            case ACTION_CLIENT_PAUSE:
                actionClientPause();
                break;
            case ACTION_CLIENT_RESUME:
                actionClientResume();
                break;
            case ACTION_CLIENT_NO_DELAY:
                actionClientNoDelay();
                break;
            case ACTION_CLIENT_TIMEOUT:
                actionClientTimeout();
                break;
            case ACTION_CLIENT_KEEP_ALIVE:
                actionClientKeepAlive();
                break;
            case ACTION_CLIENT_END:
                actionClientEnd();
                break;
            // Any other non-empty action, including one that differs only in case, falls through
            // to the "not support" error.
            default:
                jsCallbackErrorMsg("not support");
                break;
        }
    }

    /**
     * Looks up the socket on the calling thread, so a bad id fails at once with an error reply.
     * Only the output side is shut down, and this action never calls jsCallback on success; the
     * only reply is an error if shutdownOutput throws.
     */
    private void actionClientEnd() {
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        sExecutorService.execute(() -> {
            try {
                netSocket.shutdownOutput();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionClientKeepAlive() {
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        // A request without "keepAlive" reads false, so it turns keep-alive off rather than
        // leaving it as it was.
        boolean keepAlive = jsBean().d.optBoolean("keepAlive", false);
        sExecutorService.execute(() -> {
            try {
                netSocket.setKeepAlive(keepAlive);
                jsCallback();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionClientTimeout() {
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        // A missing "timeout" is read as 0, and that value is passed straight to setIdleTimeout.
        // The request value is not checked for range here.
        int timeout = jsBean().d.optInt("timeout", 0);
        sExecutorService.execute(() -> {
            try {
                netSocket.setIdleTimeout(timeout);
                jsCallback();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionClientNoDelay() {
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        // As with keepAlive, a missing "noDelay" field turns the option off.
        boolean isNoDelay = jsBean().d.optBoolean("noDelay", false);
        sExecutorService.execute(() -> {
            try {
                netSocket.setTcpNoDelay(isNoDelay);
                jsCallback();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    /**
     * Reports success only after resume() returns on the worker thread. A socket that was never
     * connected still reaches resume(), and any exception it throws becomes the error reply.
     */
    private void actionClientResume() {
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        sExecutorService.execute(() -> {
            try {
                netSocket.resume();
                jsCallback();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    /**
     * Success is reported after pause() returns. The "pause" event that listenSocket sends is a
     * separate message; it goes to jsHost().a, not to this request's callback.
     */
    private void actionClientPause() {
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        sExecutorService.execute(() -> {
            try {
                netSocket.pause();
                jsCallback();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    /**
     * No success reply is sent. For a socket that went through listenSocket, the listener's
     * onClose takes it out of mSocketList and sends a "close" event.
     */
    private void actionClientClose() {
        Log.d(TAG, "actionClientClose() called");
        int id = jsBean().d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        sExecutorService.execute(() -> {
            try {
                netSocket.close();
            } catch (Throwable e){
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    /**
     * "data" is read before the lookup; it is base64 text, and optString turns a missing field
     * into the empty string. Decoding happens on the worker thread, so a decode failure is logged
     * and becomes an error reply. A successful write replies through the write callback, after the
     * write completes.
     */
    private void actionClientWrite() {
        int id = jsBean().d.optInt("id", -1);
        String dataStr = jsBean().d.optString("data");
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        sExecutorService.execute(() -> {
            try {
                ByteBuffer data = ByteBuffer.wrap(Base64Util.decode(dataStr));
                netSocket.write(data, (socket, received, len) -> jsCallback());
            } catch (Throwable e) {
                AppLogger.error(TAG, e.getMessage(), e);
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    /**
     * Runs on the calling thread because creating a socket only allocates it. The new socket has
     * no listener and is not in mSocketList until client.connect attaches one. If putting "id"
     * fails, the error is only logged and the reply is still sent without it.
     */
    private void actionClientCreate() {
        try {
            NetSocket netSocket = NetSocket.create();
            JSONObject resp = new JSONObject();
            try {
                resp.put("id", netSocket.getId());
            } catch (JSONException e) {
                AppLogger.error(TAG, "actionClientCreate: " + e.getMessage(), e);
            }
            jsCallback(resp);
        } catch (IOException e) {
            jsCallbackErrorMsg(e.getMessage());
        }
    }

    /**
     * Only a failed stop() sends an error reply. For a server that went through server.listen, its
     * ServerListener.onClose sends the "close" event.
     */
    private void actionServerClose() {
        Log.d(TAG, "actionServerClose() called");
        int id = jsBean().d.optInt("id", -1);
        NetServer server = NetServer.get(id);
        if (server == null) {
            jsCallbackErrorMsg("服务不存在: id = " + id);
            return;
        }
        sExecutorService.execute(() -> {
            try {
                server.stop();
            } catch (Throwable e) {
                AppLogger.error(TAG, e.getMessage(), e);
                jsCallbackErrorMsg(e.getMessage());
            }
        });

    }

    private void actionServerCreate() {
        // Without "options", the server uses the NetServer.create() defaults. With "options", an
        // accepted socket starts reading at once unless pauseOnConnect is set.
        JSONObject optionJson = jsBean().d.optJSONObject("options");
        try {
            NetServer server;
            if (optionJson == null) {
                server = NetServer.create();
            } else {
                // The second Config argument is the negation of pauseOnConnect: {"pauseOnConnect":
                // true} passes false, and leaving the field out passes true. "noDelay" defaults to
                // false.
                server = NetServer.create(
                        new NetServer.Config(
                                optionJson.optBoolean("noDelay", false),
                                !optionJson.optBoolean("pauseOnConnect", false)
                        ));
            }
            JSONObject resp = new JSONObject();
            // A JSONException thrown here is caught by the Throwable handler below. It is then
            // reported as "create failed", even though the server already has an id.
            resp.put("id", server.getId());
            jsCallback(resp);
        } catch (Throwable e) {
            AppLogger.error(TAG, e.getMessage(), e);
            jsCallbackErrorMsg("创建服务失败: " + e.getMessage());
        }
    }

    private void actionClientConnect() {
        String hostname = mJsBean.d.optString("hostname");
        // A missing port reads as -1 and fails the range check. The bounds 0 and 65535 are both
        // accepted. When validation fails, the socket gets no listener and is not added to
        // mSocketList.
        int port = mJsBean.d.optInt("port", -1);
        if (port < 0 || port > 65535) {
            jsCallbackErrorMsg("端口号需在0~65535之间");
            return;
        }
        int id = mJsBean.d.optInt("id", -1);
        NetSocket netSocket = NetSocket.get(id);
        if (netSocket == null) {
            jsCallbackErrorMsg("Socket不存在: id = " + id);
            return;
        }
        // The listener is attached before the connect call is queued, so every event the socket
        // raises while connecting reaches it. Each call also adds another mSocketList entry for
        // the same socket.
        listenSocket(netSocket);
        sExecutorService.execute(() -> {
            try {
                // On success, the reply to this request is a "connect" object built with the
                // request's id, local address and remote address. Building it is separate from any
                // "connect" event the listener passes to jsHost().a.
                netSocket.connect(hostname, port, socket -> {
                    try {
                        JSONObject resp = new JSONObject();
                        resp.put("action", "client.grocery.socket");
                        resp.put("type", "connect");
                        resp.put("id", id);
                        resp.put("addressInfo", getSocketAddress(socket.getLocalAddress()));
                        resp.put("remoteAddressInfo", getSocketAddress(netSocket.getRemoteAddress()));
                        jsCallback(resp);
                    } catch (Throwable e) {
                        AppLogger.error(TAG, e.getMessage(), e);
                        jsCallbackErrorMsg(e.getMessage());
                    }
                });
            } catch (Throwable e) {
                AppLogger.error(TAG, e.getMessage(), e);
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private JSONObject getSocketAddress(SocketAddress address) throws IOException, JSONException {
        JSONObject addressInfo = new JSONObject();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) address;
            addressInfo.put("address", inetSocketAddress.getHostString());
            addressInfo.put("port", inetSocketAddress.getPort());
            addressInfo.put("family", inetSocketAddress.getAddress() instanceof Inet4Address ? "IPv4" : "IPv6");
        }
        return addressInfo;
    }

    /**
     * The listener tags every event "client.grocery.socket", with a "type" and the socket id. Only
     * connect and pause carry address info. If building an event object fails, the failure is
     * logged and not sent as an error, because no request is waiting for a reply to these events.
     */
    private void listenSocket(NetSocket netSocket) {
        synchronized (mSocketList) {
            mSocketList.add(netSocket);
        }
        netSocket.addListener(new NetSocket.SocketListener() {
            @Override
            public void onConnect(NetSocket connectedSocket) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "connect");
                    jsonObject.put("id", connectedSocket.getId());
                    jsonObject.put("addressInfo", getSocketAddress(connectedSocket.getLocalAddress()));
                    jsonObject.put("remoteAddressInfo", getSocketAddress(connectedSocket.getRemoteAddress()));
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onPause(NetSocket socket) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "pause");
                    jsonObject.put("id", socket.getId());
                    jsonObject.put("addressInfo", getSocketAddress(socket.getLocalAddress()));
                    jsonObject.put("remoteAddressInfo", getSocketAddress(socket.getRemoteAddress()));
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onRead(NetSocket clientSocket, ByteBuffer data, int len) {
                Log.d(TAG, "Client.onData() called with: socket = [" + clientSocket + "], buffer = [" + data + "], len = [" + len + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "data");
                    jsonObject.put("id", clientSocket.getId());
                    // Bytes are taken from the backing array starting at index 0 up to len,
                    // whatever the buffer's position. The buffer must therefore be array-backed
                    // with its data at the start of the array. With len 5, exactly the first five
                    // array bytes are encoded; if array() throws, the catch below only logs it.
                    jsonObject.put("data", Base64Util.encode(data.array(), 0, len));
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, "onData: " + e.getMessage(), e);
                }
            }

            @Override
            public void onError(NetSocket clientSocket, Throwable e) {
                Log.d(TAG, "Client.onError() called with: socket = [" + clientSocket + "], t = [" + e + "]");
                AppLogger.error(TAG, "Socket.OnError: " + e.getMessage(), e);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "error");
                    jsonObject.put("id", clientSocket.getId());
                    // With org.json, putting a null value removes the key. An exception without a
                    // message therefore produces an "error" event that has no "data" field.
                    jsonObject.put("data", e.getMessage());
                    jsHost().a(jsonObject);
                } catch (Throwable e2) {
                    AppLogger.error(TAG, "onData: " + e2.getMessage(), e2);
                }
            }

            @Override
            public void onTimeout(NetSocket socket, NetSocket.Status status) {
                Log.d(TAG, "onTimeout() called with: socket = [" + socket + "], timeout = [" + status + "]");
                AppLogger.error(TAG, "Socket.onTimeout: "
                        + "isReadTimeout = " + status.canRead()
                        + ", isWriteTimeout = " + status.canWrite()
                );
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "timeout");
                    // The two flags come from Status.canRead and canWrite. JS receives them
                    // unchanged, so it can tell a read timeout from a write timeout.
                    jsonObject.put("readTimeout", status.canRead());
                    jsonObject.put("writeTimeout", status.canWrite());
                    jsonObject.put("id", socket.getId());
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, "onData: " + e.getMessage(), e);
                }
            }

            @Override
            public void onEnd(NetSocket clientSocket) {
                Log.d(TAG, "Client.onInputClosed() called with: socket = [" + clientSocket + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "end");
                    jsonObject.put("id", clientSocket.getId());
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, "onData: " + e.getMessage(), e);
                }
            }

            @Override
            public void onClose(NetSocket clientSocket) {
                Log.d(TAG, "Client.onClose() called with: socket = [" + clientSocket + "]");
                // The socket is removed from the list before the event is built. onDestroy's
                // snapshot then no longer contains a socket that has already closed. remove()
                // takes the synchronized list's own lock.
                mSocketList.remove(clientSocket);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "client.grocery.socket");
                    jsonObject.put("type", "close");
                    jsonObject.put("id", clientSocket.getId());
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, "onData: " + e.getMessage(), e);
                }
            }
        });
    }

    private void actionListen() {
        Log.d(TAG, "actionListen() called");
        String hostname = jsBean().d.optString("hostname");
        // Unlike client.connect, a missing port here reads as 0. Zero passes the range check and
        // goes to start() as it is.
        int port = jsBean().d.optInt("port", 0);
        int id = jsBean().d.optInt("id", -1);
        Log.d(TAG, "hostname = " + hostname + ", port = " + port + ", id = " + id);
        if (port < 0 || port > 65535) {
            jsCallbackErrorMsg("端口号需在0~65535之间");
            return;
        }
        NetServer netSocketServer = NetServer.get(id);
        if (netSocketServer == null) {
            jsCallbackErrorMsg("服务不存在: id = " + id);
            return;
        }
        // The server is added and given listeners before start(), so it stays in the list even
        // when onStartFailed is called later.
        synchronized (mSocketServerList) {
            mSocketServerList.add(netSocketServer);
        }
        netSocketServer.addListener(new NetServer.ServerListener() {
            @Override
            public void onAccept(NetServer server, NetSocket client) {
                Log.d(TAG, "Server.onAccept() called with: server = [" + server + "], socket = [" + client + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "server.grocery.socket");
                    jsonObject.put("type", "accept");
                    jsonObject.put("id", server.getId());
                    jsonObject.put("clientId", client.getId());
                    jsonObject.put("addressInfo", getSocketAddress(client.getLocalAddress()));
                    jsonObject.put("remoteAddressInfo", getSocketAddress(client.getRemoteAddress()));
                    jsHost().a(jsonObject);
                } catch (Throwable e) {
                    AppLogger.error(TAG, "onData: " + e.getMessage(), e);
                }
                // The accepted client is attached after its "accept" event is sent. Its later
                // events then arrive with its own id, which the "accept" event reported as
                // clientId, and it joins mSocketList for onDestroy.
                listenSocket(client);
            }

            @Override
            public void onError(NetServer server, Throwable e) {
                Log.d(TAG, "Server.onError() called with: server = [" + server + "], e = [" + e + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "server.grocery.socket");
                    jsonObject.put("type", "error");
                    jsonObject.put("id", server.getId());
                    jsonObject.put("data", e.getMessage());
                    jsHost().a(jsonObject);
                } catch (JSONException e2) {
                    Log.e(TAG, "onData: " + e2.getMessage(), e2);
                }
            }

            @Override
            public void onClose(NetServer server) {
                Log.d(TAG, "onClose() called with: server = [" + server + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "server.grocery.socket");
                    jsonObject.put("type", "close");
                    jsonObject.put("id", server.getId());
                    jsHost().a(jsonObject);
                } catch (JSONException e) {
                    Log.e(TAG, "onData: " + e.getMessage(), e);
                }
            }
        });

        // server.listen does not reply straight away. The reply comes either from onStarted, with
        // a "listening" object, or from onStartFailed, with the error message.
        netSocketServer.start(port, hostname, new NetServer.StartCallback() {
            @Override
            public void onStarted(NetServer server) {
                Log.d(TAG, "Server.onListening() called with: server = [" + server + "]");

                JSONObject resp = new JSONObject();
                try {
                    resp.put("action", "server.grocery.socket");
                    resp.put("type", "listening");
                    resp.put("id", server.getId());
                    // The nested try means a failed address lookup only leaves out addressInfo;
                    // the "listening" reply is still sent.
                    try {
                        resp.put("addressInfo", getSocketAddress(server.getLocalAddress()));
                    } catch (IOException e) {
                        Log.e(TAG, "onAccept: getSocketAddress failed", e);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onData: " + e.getMessage(), e);
                }
                Log.d(TAG, "onListening: ");
                jsCallback(resp);
            }

            @Override
            public void onStartFailed(NetServer server, Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    /**
     * super runs first, then cleanup runs on the worker pool. Each server has its listeners
     * cleared before stop(). A failed stop is logged, and the loop moves on to the next server.
     * Client sockets have their listeners cleared before close(); a failed close is logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
        // Cleanup is queued on the shared pool, so it runs after super.onDestroy() has returned
        // and off the calling thread.
        sExecutorService.execute(() -> {
            // Stop server socket
            synchronized (mSocketServerList) {
                for (NetServer socketServer : mSocketServerList) {
                    // Listeners are cleared first, so any event raised by stop() no longer reaches
                    // this handler's listener, which would call jsHost().
                    socketServer.clearListeners();
                    try {
                        socketServer.stop();
                    } catch (Throwable e) {
                        AppLogger.error(TAG, "onDestroy: close server failed: " + e.getMessage(), e);
                    }
                }
            }
            // Detach listeners from client sockets and close them. A closing socket removes itself
            // from the list while holding its listener lock, so the list is not locked here.
            for (NetSocket socket : mSocketList.toArray(new NetSocket[0])) {
                // With its listener cleared, the socket's onClose no longer runs here, so it does
                // not remove itself from mSocketList during this loop.
                socket.clearListeners();
                try {
                    socket.close();
                } catch (Throwable e) {
                    AppLogger.error(TAG, "onDestroy: close socket failed: " + e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public String getSignature() {
        // Returns the same constant string on every call; nothing in this class changes it.
        return "HSChgoq5xP0EofHUZg4aTFdXjHPTPCBXSwQgc0POGq92Z7nf0f/rEKDMTTEoy3N73+ch8c2hi5UAb7IDgGT4+Q==";
    }
}

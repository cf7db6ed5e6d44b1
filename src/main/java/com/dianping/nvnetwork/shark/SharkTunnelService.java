package com.dianping.nvnetwork.shark;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvtunnelkit.kit.TunnelStatus;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * One tunnel of the router (TCP or QUIC): carries requests to the server over the NV network's
 * transport (plain HTTP here, see NVDefaultNetworkService), counts the requests in flight, and
 * cancels one on request.
 */
public class SharkTunnelService {

    public enum UseType {
        TCP_OLD,
        QUIC
    }

    private final UseType useType;
    private final NVDefaultNetworkService transport;
    private final AtomicInteger active = new AtomicInteger();
    private volatile TunnelStatus status = TunnelStatus.IDLE;

    public SharkTunnelService(Context context, UseType useType) {
        this.useType = useType;
        this.transport = new NVDefaultNetworkService.Builder(context).build();
    }

    public UseType getUseType() {
        return useType;
    }

    /** Opens the tunnel; requests open it too. */
    public void start() {
        status = TunnelStatus.CONNECTED;
    }

    public Observable<Response> exec(Request request) {
        start();
        return Observable.defer(() -> {
            active.incrementAndGet();
            return transport.exec(request).doOnUnsubscribe(() -> {
                active.decrementAndGet();
                transport.abort(request);
            });
        });
    }

    /** Stops the request: its call is aborted and it answers with an error. */
    public void cancel(Request request) {
        transport.abort(request);
    }

    public TunnelStatus getStatus() {
        return status;
    }

    public int getConnectionCount() {
        return status == TunnelStatus.CONNECTED ? 1 : 0;
    }

    public int getActiveCount() {
        return active.get();
    }
}

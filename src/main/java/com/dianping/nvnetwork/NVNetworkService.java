// Stand-in for the NV (shark) network SDK's service contract.
package com.dianping.nvnetwork;

import rx.Observable;

public interface NVNetworkService {
    Observable<Response> exec(Request request);

    Response execSync(Request request);

    void abort(Request request);
}

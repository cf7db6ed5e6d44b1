// Stand-in for the in-house model library (outside code): a model request that reads its data from the local
// store or from the network, as its origin says.
package com.sankuai.model;

import java.io.IOException;

public interface Request<D> {
    enum Origin {
        LOCAL, NET, UNSPECIFIED
    }

    D execute(Origin origin) throws IOException;

    boolean hasLocalData();
}

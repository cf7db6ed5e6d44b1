// Stand-in for the in-house model library (outside code): a paged list that loads its next page and keeps what
// it has loaded.
package com.sankuai.model.pager;

import com.sankuai.model.Request;

import java.io.IOException;

public interface Pager<D> {
    /** Loads the next page and returns it. */
    D load() throws IOException;

    /** All that has been loaded so far. */
    D getData();

    Request.Origin getOrigin();
}

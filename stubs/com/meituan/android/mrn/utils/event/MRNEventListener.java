// Stand-in for the MRN container's event-listener contract (host, not rebuilt): the container tells its listeners
// of its events by name, with the event's data.
package com.meituan.android.mrn.utils.event;

public interface MRNEventListener {
    /** An MRN page is created; the data is the page's Activity (its intent data is the page URL). */
    String PAGE_CREATED = "MRNPageCreated";

    void onEvent(String event, Object data);
}

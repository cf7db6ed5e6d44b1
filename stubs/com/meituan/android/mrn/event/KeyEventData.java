// Stand-in for the MRN container's key event payload (host, not rebuilt): the key code and event a page received, or the
// container a lifecycle event is about.
package com.meituan.android.mrn.event;

import android.view.KeyEvent;

public class KeyEventData {
    public int keyCode;
    public KeyEvent event;
    /** The container (its identity hash) a lifecycle event is about. */
    public int containerId;
}

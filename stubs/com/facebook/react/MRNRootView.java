// Stand-in for the MRN container's root view (host runtime): the ReactRootView an MRN page mounts its bundle in.
package com.facebook.react;

import android.content.Context;

public class MRNRootView extends ReactRootView {
    public MRNRootView(Context context) {
        super(context);
    }
}

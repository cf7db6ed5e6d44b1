// Stand-in for the MRN container's page contract (host, not rebuilt): what the SDK's APIs may ask of the page that
// hosts them.
package com.meituan.android.mrn.container;

public interface MRNContainer {
    /** Takes the page's loading cover away (the page has drawn what it needs). */
    void stopLoading();
}

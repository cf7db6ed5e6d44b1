// Stand-in for the MRN container's kinds of page container (host, not rebuilt).
package com.meituan.android.mrn.container;

public enum MRNContainerType {
    CONTAINER_TYPE_BASE_ACTIVITY,
    CONTAINER_TYPE_STANDARD_ACTIVITY,
    CONTAINER_TYPE_BASE_FRAGMENT,
    CONTAINER_TYPE_STANDARD_FRAGMENT
}

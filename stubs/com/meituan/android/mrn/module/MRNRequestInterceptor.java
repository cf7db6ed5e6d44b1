// Stand-in for the MRN container's request-interceptor hook (host, not rebuilt): the interceptors the container's
// JS request module puts before each request.
package com.meituan.android.mrn.module;

import java.util.List;

public interface MRNRequestInterceptor {
    List getInterceptors();
}

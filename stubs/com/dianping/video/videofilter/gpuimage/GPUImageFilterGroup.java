// Stand-in for the GPU filter toolkit's filter chain (outside code: an OpenGL renderer, not rebuilt). It keeps the
// filters in order; o() and b(..) are the names the first commit calls (the filters, and the filter the software
// path renders with).
package com.dianping.video.videofilter.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();
    private GPUImageFilter2 softwareFilter;

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> o() {
        return filters;
    }

    public void b(GPUImageFilter2 filter) {
        softwareFilter = filter;
    }

    public GPUImageFilter2 getSoftwareFilter() {
        return softwareFilter;
    }
}

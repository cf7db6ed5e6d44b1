/*
 * Describes one filter to apply, either by class together with an intensity and id, or by an
 * existing GPUImageFilter2 instance. isEmpty reports true only when neither the class nor the
 * instance is set. equals accepts a match on either description, which is why hashCode returns a
 * constant.
 */
package com.dianping.video.model;

import com.dianping.video.videofilter.gpuimage.GPUImageFilter2;

public class RenderFilterInfo {
    public Class<? extends GPUImageFilter2> filterClass;
    public GPUImageFilter2 gpuImageFilter;

    /**
     * Leaves class and instance null, so isEmpty is true until one of them is set.
     */
    public RenderFilterInfo() {
    }

    /**
     * Intensity stays 0f and id stays null.
     */
    public RenderFilterInfo(Class<? extends GPUImageFilter2> filterClass) {
        this.filterClass = filterClass;
    }

    public RenderFilterInfo(Class<? extends GPUImageFilter2> filterClass, float filterIntensity, String filterId) {
        this.filterClass = filterClass;
        this.filterIntensity = filterIntensity;
        this.filterId = filterId;
    }

    /**
     * Though declared after the constructors, these fields hold 0f and null before any constructor
     * body runs.
     */
    public float filterIntensity;
    public String filterId;

    public boolean isEmpty() {
        return filterClass == null && gpuImageFilter == null;
    }

    public Class<? extends GPUImageFilter2> getFilterClass() {
        return filterClass;
    }

    public void setFilterClass(Class<? extends GPUImageFilter2> filterClass) {
        this.filterClass = filterClass;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        RenderFilterInfo filterInfo = (RenderFilterInfo) o;
        // The class is compared by identity and the intensity with ==; for example, the same class
        // at 0.8f on both sides with both ids null matches even when the gpuImageFilter fields
        // differ.
        if (filterClass != null && filterClass == filterInfo.filterClass
                && filterIntensity == filterInfo.filterIntensity
                && ((filterId == null && filterInfo.filterId == null)
                        || (filterId != null && filterId.equals(filterInfo.filterId)))) {
            return true;
        }
        // A second path: sharing the same filter instance is enough, whatever the class, intensity
        // or id.
        if (gpuImageFilter != null && gpuImageFilter == filterInfo.gpuImageFilter) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // equals may match on the shared filter instance alone, or on class, intensity and id
        // alone, so no single field can feed the hash without splitting equal objects.
        return 0;
    }

    @Override
    public String toString() {
        return "RenderFilterInfo{" +
                "filterClass=" + filterClass +
                ", gpuImageFilter=" + gpuImageFilter +
                ", filterIntensity=" + filterIntensity +
                ", filterId='" + filterId + '\'' +
                '}';
    }
}

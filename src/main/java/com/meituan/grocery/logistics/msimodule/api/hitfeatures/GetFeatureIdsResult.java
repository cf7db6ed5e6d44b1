package com.meituan.grocery.logistics.msimodule.api.hitfeatures;

import java.util.List;

/**
 * Answer of getFeatureIds: the gray features hit and not hit.
 */
public class GetFeatureIdsResult {
    public final List<String> hitFeatureIds;
    public final List<String> noHitFeatureIds;

    public GetFeatureIdsResult(List<String> hitFeatureIds, List<String> noHitFeatureIds) {
        this.hitFeatureIds = hitFeatureIds;
        this.noHitFeatureIds = noHitFeatureIds;
    }
}

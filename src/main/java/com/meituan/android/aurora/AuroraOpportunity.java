/*
 * Contract for an opportunity identified by an id and described by a set of features; the feature
 * enum declares no constants.
 */
package com.meituan.android.aurora;

import java.util.Set;

public interface AuroraOpportunity {
    /**
     * @return 机会id
     */
    String getId();

    /**
     * @return 特征
     */
    Set<AuroraOpportunityFeature> getFeatures();

    enum AuroraOpportunityFeature {
        ;
    }
}

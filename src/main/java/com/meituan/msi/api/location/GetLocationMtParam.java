/*
 * Options carried in the _mt field of a getLocation request: scene and business identifiers,
 * result flags, GPS wait settings and a network improvement switch.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetLocationMtParam {
    public String sceneToken;
    public String businessId;
    public boolean isGeo;
    public boolean needDetailResult;
    public boolean autoToggleCoordinates;
    public String boundaryApiKey;
    public int gpsFixFirstWait;
    public int gpsWaitTime;
    public boolean allowNetworkImprovement;
}

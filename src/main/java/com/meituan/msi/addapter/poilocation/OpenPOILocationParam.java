/*
 * Request for openPOILocation, where coordinates arrive as strings and scale defaults to 14.
 */
package com.meituan.msi.addapter.poilocation;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OpenPOILocationParam {
    public String poiId;
    public String longitude;
    public String latitude;
    public int scale = 14;
    /**
     * 是否海外
     */
    public int overseas;
}

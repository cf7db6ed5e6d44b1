/*
 * Extra location details: region names and codes, formatted address detail, indoor floor and mall,
 * nearby POI and AOI lists, open city, direction and timing.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class GetLocationExtra {
    public String sceneToken;
    public String businessId;
    public String formattedDetail;
    public String province;
    public String city;
    public String township;
    public String adcode;
    public String detailTypeName;
    public String detail;
    public String indoors;
    public float direction;
    public String formattedDetailType;
    public String formattedDetailId;
    public String originFrom;
    /**
     * Holds -1000 until assigned, unlike the other numeric fields, which start at zero.
     */
    public int floor = -1000;
    public MsiLocation.Mall mall;
    public String country;
    public String district;
    public String fromWhere;
    public List<MsiLocation.PoiInfo> pois;
    public MsiLocation.OpenCity openCity;
    /**
     * towncode and townCode are separate fields that differ only in case; nothing here links them.
     */
    public String towncode;
    public String townCode;
    public long locationUseTime;
    public String simpleDistrict;
    public List<MsiLocation.AoiInfo> aois;
}

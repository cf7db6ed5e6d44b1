/*
 * Result of pickCity, giving the chosen city's id and name as strings.
 */
package com.meituan.msi.addapter.pickcity;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PickCityResponse {

    public String cityId;
    public String cityName;

}

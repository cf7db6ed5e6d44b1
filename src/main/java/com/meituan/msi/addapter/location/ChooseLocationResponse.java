/*
 * Result of chooseLocation: the chosen place's address, name, latitude and longitude.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ChooseLocationResponse {
    public String address;
    public String name;
    public double latitude;
    public double longitude;
}

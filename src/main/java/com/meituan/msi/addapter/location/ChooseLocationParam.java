/*
 * Optional coordinates for chooseLocation, checked by isValid.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ChooseLocationParam {
    public Double latitude;
    public Double longitude;

    /**
     * A null coordinate passes. A latitude set to 91.0 fails because it is outside -90 to 90, and
     * a longitude outside -180 to 180 also fails.
     */
    public boolean isValid() {
        return !((latitude != null && (latitude < -90.0 || latitude > 90.0)) || (longitude != null && (longitude < -180.0 || longitude > 180.0)));
    }
}

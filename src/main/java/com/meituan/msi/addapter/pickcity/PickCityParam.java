/*
 * Request for pickCity, where needResult and showDistrict default to true.
 */
package com.meituan.msi.addapter.pickcity;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PickCityParam {

    public int type;
    public boolean needResult = true;
    public boolean showDistrict = true;

    /**
     * Only types 0, 1 and 2 pass.
     */
    public boolean isTypeValid(){
        return type == 0 || type == 1 || type == 2;
    }
}

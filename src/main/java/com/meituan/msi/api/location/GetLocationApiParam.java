/*
 * Request for getLocation: a type checked against wgs84 and gcj02, plus extra options in _mt.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetLocationApiParam {
    @MsiParamChecker(in = {"wgs84", "gcj02"})
    public String type;

    public GetLocationMtParam _mt;
}

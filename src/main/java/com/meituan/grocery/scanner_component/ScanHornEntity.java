/*
 * A serializable holder of four public fields for a POI list, POI ids and upload limits.
 */
package com.meituan.grocery.scanner_component;

import java.io.Serializable;

public class ScanHornEntity implements Serializable {

    public String androidWhitePoiList;

    public String androidPoiIds;

    public long androidUploadMinIntervalMills;

    public long androidUploadMaxCountPerHour;

}

/*
 * Declares a service that supplies a PoiId string, plus a constant holding the name of its one
 * method.
 */
package com.meituan.grocery.scanner_component.service;

public interface PoiIdService {

    String POI_ID_METHOD = "getPoiId";

    String getPoiId();
}

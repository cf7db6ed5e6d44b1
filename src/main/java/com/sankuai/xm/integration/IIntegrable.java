/*
 * Marker interface with no methods; IKNB, IMap, IMediaEditor and others extend it.
 */
package com.sankuai.xm.integration;

import com.sankuai.xm.base.util.keep.KeepClassName;

public interface IIntegrable extends KeepClassName {

}

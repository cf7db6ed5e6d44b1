/*
 * Integration point that shows a map for given MapParams in a Context.
 */
package com.sankuai.xm.integration.map;

import android.content.Context;

import com.sankuai.xm.integration.IIntegrable;

public interface IMap extends IIntegrable {



    void showMap(Context context, MapParams mapParams);
}

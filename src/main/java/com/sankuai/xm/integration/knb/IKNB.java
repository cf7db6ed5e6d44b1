/*
 * Integration point whose one declared method is a no-argument init.
 */
package com.sankuai.xm.integration.knb;

import com.sankuai.xm.integration.IIntegrable;

public interface IKNB extends IIntegrable {


    void init();
}

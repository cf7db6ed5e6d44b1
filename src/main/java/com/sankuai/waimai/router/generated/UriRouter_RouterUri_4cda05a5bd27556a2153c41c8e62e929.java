package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.j;

public class UriRouter_RouterUri_4cda05a5bd27556a2153c41c8e62e929 implements IUriAnnotationInit {
  @Override
  public void init(j registry) {
    // The first entry names its activity by a class-name string. The second passes a new
    // ModalRouteHandler instance.
    registry.a("", "", "/mrn", "com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity", true);
    registry.a("", "", "/mrn/modal", new com.meituan.grocery.logistics.mrn.container.modal.ModalRouteHandler(), true);
    registry.a("", "", "/web", "com.meituan.grocery.logistics.web.container.WebActivity", true);
    registry.a("", "", "/im/session", new com.meituan.android.grocery.gms.im.page.session.IMSessionUriHandler(), true);
  }
}

/*
 * Rewrites a request URL with the test-environment rule lookup and returns the result. The async
 * call passes it to the callback and the sync call returns it. Both go through one builder, so the
 * same input gives the same URL.
 */
package com.meituan.msi.api.impl.swimlane;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.swimlane.GetSwimlaneRequest;
import com.meituan.msi.api.swimlane.GetSwimlaneResponse;
import com.meituan.msi.api.swimlane.IGetSwimlaneApi;
import com.meituan.msi.MsiEnvironment;
import com.sankuai.meituan.switchtestenv.DevOnekeySwitchTestEnv;

public class GetSwimlaneApi implements IGetSwimlaneApi {

  @Override
  @MsiApiDefaultImpl
  public void getSwimlane(GetSwimlaneRequest param, MsiCallback callback) {
    callback.onSuccess(buildSwimlaneResponse(param));
  }

  @Override
  @MsiApiDefaultImpl
  public GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest param, MsiCallback callback) {
    return buildSwimlaneResponse(param);
  }
  /**
   * param must not be null, because param.url is read without a check; the lookup result is stored
   * in the response unchanged.
   */
  private GetSwimlaneResponse buildSwimlaneResponse(GetSwimlaneRequest param) {
    final String newUrl =DevOnekeySwitchTestEnv.getRuleUrl(MsiEnvironment.getContext(), param.url);
    GetSwimlaneResponse resp = new GetSwimlaneResponse();
    resp.url = newUrl;
    return resp;
  }
}

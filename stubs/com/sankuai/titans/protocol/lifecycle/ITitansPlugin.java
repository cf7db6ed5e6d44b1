// Stand-in for the KNB/Titans web container (a host that is not rebuilt): a plugin the container creates (see @TitansPlugin), starts and asks for its lifecycle hooks and debug view.
package com.sankuai.titans.protocol.lifecycle;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;

public interface ITitansPlugin {
    void onInit(ITitansContext context);

    IContainerLifeCycle getContainerLifeCycle();

    IWebLifeCycle getWebLifeCycle();

    View getDebugView(Activity activity);
}

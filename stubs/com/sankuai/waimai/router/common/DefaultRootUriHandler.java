// Stand-in for the WMRouter library's default root handler (small working router): its route table is filled,
// on first use, by every generated IUriAnnotationInit registered in the ServiceLoader.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.router.core.RootUriHandler;

import java.util.List;

public class DefaultRootUriHandler extends RootUriHandler {
    private final UriAnnotationHandler mAnnotationHandler;
    private boolean mInitialized;

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mAnnotationHandler);
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return mAnnotationHandler;
    }

    @Override
    public synchronized void lazyInit() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        List<IUriAnnotationInit> inits = ServiceLoader.getServices(IUriAnnotationInit.class, null);
        if (inits != null) {
            for (IUriAnnotationInit init : inits) {
                init.init(mAnnotationHandler);
            }
        }
    }
}

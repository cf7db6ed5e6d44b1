/*
 * Prepares playback support from one static entry point by initializing the loader first and the
 * live core second. The loader gets a config whose device id comes from the UUID fetcher, whose
 * user id is fixed at -1 and whose app name is "gms". The live core gets a default-built config.
 */
package com.meituan.android.grocery.gms.business.aiotplayer;

import android.app.Application;
import android.content.Context;

import com.meituan.android.loader.impl.LoaderConfig;
import com.meituan.android.loader.impl.LoaderInitializer;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.sankuai.meituan.mtlive.core.LiveCoreConfig;
import com.sankuai.meituan.mtlive.core.LiveCoreManager;

public class AIOTPlayerSetup {
    public static void initPlayer(Application application) {
        //Loader初始化
        initLoader(application);

        initLiveCore(application);
    }


    private static void initLoader(Context context) {
        // The application context is passed so the loader does not keep hold of a shorter-lived
        // context.
        LoaderInitializer.init(context.getApplicationContext(), new LoaderConfig() {

            @Override
            public String getDeviceId(Context context) {
                // The UUID is fetched for the global application, ignoring the context argument.
                return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
            }

            @Override
            public long getUserId(Context context) {
                // A fixed -1, so no user account is tied to the loader.
                return -1;
            }

            @Override
            public String getAppName(Context context) {
                return "gms";
            }
        });
    }

    private static void initLiveCore(Context context) {
        LiveCoreManager.getInstance().init(context, new LiveCoreConfig.Builder().build());
    }


}

/*
 * Holds the debug mock service loaded by init and answers mock queries from it. When the service
 * is present both queries delegate to it. Without one, isMockEnabled reports true and rewriteUrl
 * returns its input. Before init runs, debugService is null, so the fallbacks apply.
 */
package com.meituan.grocery.logistics.network.enviroment;

import com.meituan.grocery.logistics.jservice.debug.DebugNetMock;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * 网络环境帮助类
 */
public class NetEnvironmentHelper {
    
    private static DebugNetMock debugService;
    
    public static void init() {
        loadDebugService();
    }
    
    /**
     * @return 是否开启mock，未加载到调试服务时返回true
     */
    public static boolean isMockEnabled() {
        if (debugService != null) {
            return debugService.isMockEnabled();
        }
        return true;
    }
    
    /**
     * 存在调试服务时，转换 mock 后的 host url，否则原样返回
     */
    public static String rewriteUrl(String url) {
        if (debugService != null) {
            return debugService.resolveMockUrl(url);
        }
        return url;
    }
    
    
    private static void loadDebugService() {
        List<DebugNetMock> debugServices = ServiceLoader.getServices(DebugNetMock.class, "debug-net-mock");
        if (debugServices != null && !debugServices.isEmpty()) {
            // Only the first service found is kept.
            debugService = debugServices.get(0);
        }
    }
    
}

/*
 * Resolves the networking client and the dimension id from implementations found by the service
 * loader, using only the first implementation of each interface. When none is registered, the
 * Retrofit getter gives null and both id getters give an empty string, so callers must handle
 * both.
 */
package com.meituan.grocery.logistics.mrn_gray.utils;

import com.meituan.grocery.logistics.jservice.mrn_gray.GetDimIdInterface;
import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class RemoteServices {

    public static Retrofit getRetrofit() {
        List<RetrofitInterface> retrofitInterfaceList =  ServiceLoader.getServices(RetrofitInterface.class, "");
        if (retrofitInterfaceList != null && retrofitInterfaceList.size() > 0) {
            return retrofitInterfaceList.get(0).getRetrofit();
        } else return null;
    }

    public static String getDimId() {
        List<GetDimIdInterface> getDimIdInterfaceList =  ServiceLoader.getServices(GetDimIdInterface.class, "");
        if (getDimIdInterfaceList != null && getDimIdInterfaceList.size() > 0) {
            return getDimIdInterfaceList.get(0).getDimId();
        } else return "";
    }

    /**
     * Passes dimType straight to the provider's indexed lookup; the overload above leaves the
     * choice to the provider.
     */
    public static String getDimId(int dimType) {
        List<GetDimIdInterface> getDimIdInterfaceList =  ServiceLoader.getServices(GetDimIdInterface.class, "");
        if (getDimIdInterfaceList != null && getDimIdInterfaceList.size() > 0) {
            return getDimIdInterfaceList.get(0).getDimIdForIndex(dimType);
        } else return "";
    }
}

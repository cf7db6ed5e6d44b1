/*
 * Implements UploadCatInterface by passing the result of c_2.f() together with the key and value
 * to b on the object that Appender.c_2.b() returns.
 */
package com.meituan.grocery.logistics.raptor.serviceloader;

import com.dianping.codelog.Utils.c_2;
import com.meituan.grocery.logistics.jservice.raptor.UploadCatInterface;

public class UploadCatInterfaceImpl implements UploadCatInterface
{
    @Override
    public void uploadCat(String key, String value)
    {
        com.dianping.codelog.Appender.c_2.b().b(c_2.f(), key, value);
    }
}

/*
 * Declares one setup step run with the Application, reporting success as a boolean.
 */
package com.meituan.grocery.logistics.base.service.initial;

import android.app.Application;

public interface InitializerInterface {

    /**
     * @return 初始化是否成功
     */
    boolean init(Application application);
}

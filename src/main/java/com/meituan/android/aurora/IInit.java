/*
 * Deprecated contract for an initializer with a tag, a synchronous init and an asyncInit, each
 * given the Application.
 */
package com.meituan.android.aurora;

import android.app.Application;
import android.support.annotation.Keep;

@Deprecated
@Keep
public interface IInit {

    String tag();

    void init(Application application);

    void asyncInit(Application application);

}

/*
 * Supplies IMSessionFragment as the session page, so sessions opened with this provider use its
 * customizations.
 */
package com.meituan.android.grocery.gms.im.page.session;

import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.SessionProvider;

/**
 * 会话界面相关配置
 */
public class IMSessionProvider extends SessionProvider {
    @Override
    public SessionFragment createSessionFragment() {
        return new IMSessionFragment();
    }

}

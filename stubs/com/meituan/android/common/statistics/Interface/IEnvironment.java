// Stand-in for the Lx statistics SDK (outside code): the app's environment values attached to every event.
package com.meituan.android.common.statistics.Interface;

public interface IEnvironment {
    String getAppName();

    String getCh();

    String getLch();

    String getImsi();

    String getUid();

    String getLoginType();

    int getAppId();

    String getPs();

    String getCityId();

    String getLat();

    String getLng();

    String getMno();

    String getPushId();

    String getSubcid();
}

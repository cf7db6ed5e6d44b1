// Stand-in for the upgrade SDK's version answer (outside code).
package com.meituan.android.uptodate.model;

public class VersionInfo {
    /** whether a newer version is offered */
    public boolean isUpdated;
    /** version code of the offered version */
    public long currentVersion;
    public String versionname;
    public boolean forceupdate;
    public String changeLog;
    public String appurl;
}

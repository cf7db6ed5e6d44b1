// Stand-in for the upgrade SDK's UI options (outside code): resource ids of its dialogs and notices.
package com.meituan.android.upgrade;

public class CustomUiOptions {
    public int reminderLogo;
    public int progressDrawableResId;
    public int notificationSmallIcon;
    public int notificationLargeIcon;
    public int okButtonBackground;
    public int okButtonTextColor;
}

// Stand-in for the IM UI SDK (outside code): the display info of a chat or user.
package com.sankuai.xm.ui.entity;

public class UIInfo {
    public String name;
    public String subtitle;

    public UIInfo(String name, String subtitle) {
        this.name = name;
        this.subtitle = subtitle;
    }
}

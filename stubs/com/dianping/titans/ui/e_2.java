// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the options of a web page's title bar (the bar
// view, its background and text colours, and the icon resources of its buttons), kept for the container to apply.
package com.dianping.titans.ui;

import com.dianping.titans.widget.DefaultTitleBar;

public class e_2 {
    public DefaultTitleBar titleBar;
    public int backgroundColor = -1;
    public int textColor = -1;
    public int leftIcon = -1;
    public int rightIcon = -1;
    public int closeIcon = -1;
    public int moreMenuIcon = -1;
    public int shareMenuIcon = -1;
    public int searchIcon = -1;

    public e_2 a(DefaultTitleBar bar) {
        titleBar = bar;
        return this;
    }

    public e_2 a(int color) {
        backgroundColor = color;
        return this;
    }

    public e_2 b(int icon) {
        moreMenuIcon = icon;
        return this;
    }

    public e_2 c(int icon) {
        closeIcon = icon;
        return this;
    }

    public e_2 d(int icon) {
        leftIcon = icon;
        return this;
    }

    public e_2 e(int color) {
        textColor = color;
        return this;
    }

    public e_2 f(int icon) {
        rightIcon = icon;
        return this;
    }

    public e_2 g(int icon) {
        shareMenuIcon = icon;
        return this;
    }

    public e_2 j(int icon) {
        searchIcon = icon;
        return this;
    }
}

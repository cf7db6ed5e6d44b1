// Stand-in for the IM UI SDK (outside code): one emoji package, its type (1: inline codes) and its items.
package com.sankuai.xm.imui.common.entity;

import java.util.ArrayList;
import java.util.List;

public class EmojiPackage {
    public int type;
    public String name;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String text;
        public int resId;

        public Item(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }
}

package com.meituan.android.common.ui.selectorcolum.model;

import java.util.List;

/**
 * One area of the area tree (a city, a district, a street ...): its id, name, the index letter it is listed under
 * in the second column (may be null) and the areas inside it.
 */
public class AreasInfo {
    public long id;
    public String name;
    public String index;
    public List<AreasInfo> children;

    public AreasInfo(long id, String name, String index, List<AreasInfo> children) {
        this.id = id;
        this.name = name;
        this.index = index;
        this.children = children;
    }
}

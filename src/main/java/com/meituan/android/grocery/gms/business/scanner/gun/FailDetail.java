package com.meituan.android.grocery.gms.business.scanner.gun;

import java.io.Serializable;

/**
 * One recorded delivery failure of a SKU (part of the SKU list the page is opened with): how many
 * pieces it concerns. A count set by hand on the page clears it.
 */
public class FailDetail implements Serializable {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

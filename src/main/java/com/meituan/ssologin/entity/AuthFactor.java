package com.meituan.ssologin.entity;

import java.io.Serializable;

/**
 * A second factor the server offers (e.g. SMS to the bound phone).
 */
public class AuthFactor implements Serializable {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

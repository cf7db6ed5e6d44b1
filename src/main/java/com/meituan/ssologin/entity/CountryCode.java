package com.meituan.ssologin.entity;

/**
 * A country calling code with its names and the pinyin initial of its Chinese name.
 */
public class CountryCode {
    private final String enName;
    private final String chName;
    private final String code;
    private final String pyFirst;

    public CountryCode(String enName, String chName, String code, String pyFirst) {
        this.enName = enName;
        this.chName = chName;
        this.code = code;
        this.pyFirst = pyFirst;
    }

    public String getEnName() {
        return enName;
    }

    public String getChName() {
        return chName;
    }

    public String getCode() {
        return code;
    }

    public String getPyFirst() {
        return pyFirst;
    }
}

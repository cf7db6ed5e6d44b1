/*
 * Fixed set of eight calling codes, each pairing an English name, a Chinese name and its digits
 * without a plus sign.
 */
package com.meituan.ssologin.entity;

/**
 * The calling codes the login pages offer.
 */
public enum InterCode {
    CN("China", "中国大陆", "86"),
    HK("Hong Kong", "中国香港", "852"),
    MO("Macao", "中国澳门", "853"),
    TW("Taiwan", "中国台湾", "886"),
    /**
     * Codes run from one to three digits, with US the only single-digit one, so no fixed width can
     * be assumed.
     */
    US("United States", "美国", "1"),
    GB("United Kingdom", "英国", "44"),
    JP("Japan", "日本", "81"),
    SG("Singapore", "新加坡", "65");

    private final String en_name;
    private final String ch_name;
    private final String code;

    InterCode(String enName, String chName, String code) {
        this.en_name = enName;
        this.ch_name = chName;
        this.code = code;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getCh_name() {
        return ch_name;
    }

    public String getCode() {
        return code;
    }
}

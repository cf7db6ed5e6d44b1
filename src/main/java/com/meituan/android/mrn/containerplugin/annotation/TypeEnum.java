package com.meituan.android.mrn.containerplugin.annotation;

/**
 * Input kinds a PluginParam field can take; each constant stores its own name as a string.
 */
public enum TypeEnum {
    input("input"),
    inputNumber("inputNumber"),
    textArea("textArea"),
    checkbox("checkbox"),
    select("select"),
    multiSelect("multiSelect");

    private String type;

    TypeEnum(String type) {
        this.type = type;
    }
}

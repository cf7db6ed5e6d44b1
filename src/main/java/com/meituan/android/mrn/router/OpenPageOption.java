/*
 * Holds the options for opening a page, with Gson annotations mapping JSON onto its fields.
 * Because the class has a no-argument constructor, field initializers supply the defaults for keys
 * absent from the JSON.
 */
package com.meituan.android.mrn.router;

import android.support.annotation.Keep;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.mrn.utils.collection.MapTypeAdapter;

import java.util.Map;

/**
 * OpenPage的全部参数定义
 */
@Keep
public class OpenPageOption {

    /**
     * Used as the initial requestCode, so an option without a code uses 1.
     */
    public static final int DEFAULT_REQUEST_CODE = 1;

    public String action;
    public String category;
    public String className;
    public String packageName;
    public String type;
    public int requestCode = DEFAULT_REQUEST_CODE;

    public boolean isPresent = false;

    public boolean isForResult = true;

    // 是否只在当前app（默认为true）
    public boolean limitToPackage = true;

    /**
     * Read from the JSON key "extraArgs" rather than from the field name, with MapTypeAdapter
     * turning the value into the map.
     */
    @JsonAdapter(MapTypeAdapter.class)
    @SerializedName("extraArgs")
    public Map<String, Object> extraParams;

    /**
     * Defaults to true, as do isForResult and limitToPackage; isPresent and
     * overridePendingTransition default to false.
     */
    public boolean checkEncode=true;

    public boolean overridePendingTransition = false;
    public String enterAnim;
    public String exitAnim;
    public boolean isTransparent;

    public boolean hideLoading;

    /**
     * Lists every field in declaration order, wrapping string fields in single quotes, so an unset
     * string shows as 'null'.
     */
    @Override
    public String toString() {
        return "OpenPageOption{" +
                "action='" + action + '\'' +
                ", category='" + category + '\'' +
                ", className='" + className + '\'' +
                ", packageName='" + packageName + '\'' +
                ", type='" + type + '\'' +
                ", requestCode=" + requestCode +
                ", isPresent=" + isPresent +
                ", isForResult=" + isForResult +
                ", limitToPackage=" + limitToPackage +
                ", extraParams=" + extraParams +
                ", checkEncode=" + checkEncode +
                ", overridePendingTransition=" + overridePendingTransition +
                ", enterAnim='" + enterAnim + '\'' +
                ", exitAnim='" + exitAnim + '\'' +
                ", isTransparent=" + isTransparent +
                ", hideLoading=" + hideLoading +
                '}';
    }
}

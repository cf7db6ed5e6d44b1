/*
 * Maps integer scanner types to the native library name and the model name to load.
 */
package com.meituan.android.edfu.cardscanner.model;

public class ScannerTypes {
    public static boolean isSupportedType(int type){
        switch (type){
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
                return true;
            default:
                return false;
        }
    }


    public static String getLibraryName(int type){
        // Every type shares one library name, so once it is loaded, isLibraryLoaded is true for
        // all types.
        return "CardScanner";
    }

    /**
     * Several types share a model: 0, 4 and 5 give the same name, so after type 0 loads, type 4 is
     * served from the manager's cache. Other types return an empty string; isSupportedType accepts
     * exactly the mapped set.
     */
    public static String getModelName(int type){
        String modelName = "";
        switch (type){
            // 营业执照类
            case 0:
            case 4:
            case 5:
                modelName = "edfu_cardscanner_businesslicense_edfu";
                break;
            // 证件类
            case 1:
            case 2:
            case 6:
            case 7:
                modelName = "edfu_cardscanner_identitycard_edfu";
                break;
            // 招牌
            case 9:
                modelName = "edfu_cardscanner_signboard_edfu";
                break;
        }
        return modelName;
    }
}

package com.meituan.android.grocery.gms.business.aicamera;

/**
 * The report tag of an AI-camera photo type (the type JS asks for): 8 is the number plate, -1 the truck bed.
 */
public class AiCameraTypeUtils {
    public static final String TYPE_PLATE = "8";
    public static final String TYPE_TRUCK_BED = "-1";

    public static String getReportType(String photoType) {
        if (TYPE_PLATE.equals(photoType)) {
            return "plate";
        }
        if (TYPE_TRUCK_BED.equals(photoType)) {
            return "truck_bed";
        }
        return "other";
    }
}

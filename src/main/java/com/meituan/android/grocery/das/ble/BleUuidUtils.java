/*
 * Converts between Bluetooth UUIDs and their 4-character short form within the standard base UUID,
 * leaving any other value in full form.
 */
package com.meituan.android.grocery.das.ble;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BleUuidUtils {

    public static final String BASE_UUID_TEMPLATE = "0000XXXX-0000-1000-8000-00805f9b34fb";

    /**
     * A 4-character string fills the XXXX slot, so "180d" becomes
     * "0000180d-0000-1000-8000-00805f9b34fb"; any other length is parsed as a full UUID, and
     * UUID.fromString throws IllegalArgumentException on bad text.
     */
    public static UUID toUuid(String uuidShortString) {
        return UUID.fromString(uuidShortString.length() == 4
                ? BASE_UUID_TEMPLATE.replace("XXXX", uuidShortString)
                : uuidShortString);
    }

    public static String toShortUuid(UUID uuid) {
        String uuidString = uuid.toString();

        // Only UUIDs built on the base template shorten; others come back as their full string.
        Pattern pattern = Pattern.compile("0000(.{4})-0000-1000-8000-00805f9b34fb", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(uuidString);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return uuidString;
    }
}

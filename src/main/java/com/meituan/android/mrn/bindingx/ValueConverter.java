/*
 * Lenient conversions with fallbacks. toInt parses only String values: "12" gives 12, while "1.5",
 * null or an Integer 12 give the default. toStringOr returns the default only for null.
 */
package com.meituan.android.mrn.bindingx;

public class ValueConverter {
  public static int toInt(Object value, int defaultValue) {
    if (value != null && value instanceof String) {
      try {
        return Integer.parseInt((String) value);
      } catch(Exception e) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  public static String toStringOr(Object value, String defaultValue) {
    if(value == null) {
      return defaultValue;
    }
    if (value instanceof String) {
      return (String) value;
    } else {
      return value.toString();
    }
  }
}

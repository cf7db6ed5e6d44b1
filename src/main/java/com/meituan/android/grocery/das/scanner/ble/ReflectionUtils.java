/*
 * Reflection helpers that find a declared field on a class and read its value, returning null
 * rather than throwing when the field is missing or cannot be read. The two get methods each pass
 * a different search scope to findDeclaredField and then read the field with readFieldValue.
 */
package com.meituan.android.grocery.das.scanner.ble;

import android.text.TextUtils;

import java.lang.reflect.Field;

import org.jetbrains.annotations.Nullable;

class ReflectionUtils {

    @Nullable
    public static Object getFieldValue(@Nullable Object target, @Nullable String fieldName, @Nullable Class endSupperClass) {
        // The search starts at the target's runtime class and climbs superclasses until
        // endSupperClass; with a null end class only the runtime class is tried.
        return readFieldValue(target, findDeclaredField(target, null, fieldName, endSupperClass));
    }

    @Nullable
    public static Object getFieldValueOfClass(@Nullable Object target, @Nullable Class targetClass, @Nullable String fieldName) {
        // Only targetClass is searched, which lets a field declared in a superclass such as
        // WindowCallbackWrapper be read from a subclass instance.
        return readFieldValue(target, findDeclaredField(target, targetClass, fieldName, null));
    }

    @Nullable
    public static Object readFieldValue(@Nullable Object target, @Nullable Field field) {
        // A null field gives null, and an access failure is printed and also gives null.
        if (field != null) {
            try {
                field.setAccessible(true);
                return field.get(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public static final Field findDeclaredField(@Nullable Object target, @Nullable Class targetClass, @Nullable String fieldName, @Nullable Class endSupperClass) {
        // The search starts at targetClass if one is given, otherwise at the target's runtime
        // class; with both null the loop never runs and the result is null.
        Class cursor = targetClass != null ? targetClass : target != null ? target.getClass() : null;
        // A null or empty name returns null before any search starts.
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        } else {
            while (cursor != null) {
                try {
                    Field field = cursor.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    // Climbing stops when a fixed targetClass was given, when no end class was
                    // given, or once the end class itself has been searched. Example: for an
                    // instance of C extends B extends A with end class B, C is tried, then B, and
                    // A is never searched.
                    if (targetClass != null || endSupperClass == null || cursor == endSupperClass) {
                        cursor = null;
                        continue;
                    }
                    cursor = cursor.getSuperclass();
                }
            }

            return null;
        }
    }
}

package com.sankuai.common.utils;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** Sets the field of that name declared by the object's class or a superclass; false when none can be set. */
    public static boolean setField(Object target, String name, Object value) {
        if (target == null || name == null) {
            return false;
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return false;
            }
        }
        return false;
    }
}

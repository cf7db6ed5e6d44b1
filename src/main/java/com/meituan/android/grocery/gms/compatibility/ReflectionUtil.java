/*
 * Reads and writes fields and calls static methods by name through reflection. Field and method
 * lookups first search the given class and then each superclass, making the member found
 * accessible. If that finds nothing, they try the public members of interfaces that the starting
 * class implements directly. getField lets reflection exceptions propagate, while setField catches
 * and prints every exception. When no member is found, the lookup result is null, and using it
 * throws NullPointerException rather than a NoSuchField or NoSuchMethod exception.
 */
package com.meituan.android.grocery.gms.compatibility;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {
    /**
     * Starts the search at the object's runtime class, so fields declared in superclasses are
     * found by the walk.
     */
    public static Object getField(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        return getField(obj.getClass(), obj, fieldName);
    }

    public static Object getField(Class<?> clazz, Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(clazz, fieldName);

        return readField(field, obj);
    }

    private static Object readField(Field field, Object object) throws IllegalAccessException {
        return field.get(object);
    }

    /**
     * Every exception, including a null field from findField, is caught and printed, so callers
     * cannot tell whether the write happened.
     */
    public static void setField(Class<?> clazz, Object obj, String fieldName, Object value) {
        Field field;

        try {
            field = findField(clazz, fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setField(Object obj, String fieldName, Object value) {
        setField(obj.getClass(), obj, fieldName, value);
    }

    private static Field findField(Class<?> clazz, String name) {
        Field field = null;

        Class<?> c = clazz;

        // Stops at the first class that declares the name, so a subclass field hides a superclass
        // field of the same name.
        while (c != null) {
            try {
                field = c.getDeclaredField(name);
                setAccessibleSafe(field, true);
                break;
            } catch (NoSuchFieldException ex) {
                c = c.getSuperclass();
            }
        }

        if (field == null) {
            // Only interfaces declared directly on the starting class are searched; getField also
            // covers their public superinterfaces.
            for (Class<?> iface : clazz.getInterfaces()) {
                try {
                    field = iface.getField(name);
                    break;
                } catch (NoSuchFieldException ignore) {
                    // Try next interface ...
                }
            }
        }

        return field;
    }

    /**
     * Class.forName also initializes the class if it is not already initialized.
     */
    public static Object invokeStatic(String className, String methodName, Class[] parameterTypes, Object[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        return invokeStatic(loadClass(className), methodName, parameterTypes, args);
    }

    public static Object invokeStatic(Class<?> clazz, String methodName, Class[] parameterTypes, Object[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod(clazz, methodName, parameterTypes);

        // The receiver is null because the method is static; args must match parameterTypes in
        // count and type.
        return method.invoke(null, args);
    }

    private static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        Method method = null;

        Class<?> c = clazz;

        while (c != null) {
            try {
                method = c.getDeclaredMethod(name, parameterTypes);
                setAccessibleSafe(method, true);
                break;
            } catch (NoSuchMethodException ex) {
                c = c.getSuperclass();
            }
        }

        if (method == null) {
            for (Class<?> iface : clazz.getInterfaces()) {
                try {
                    method = iface.getMethod(name, parameterTypes);
                    break;
                } catch (NoSuchMethodException ignore) {
                    // Try next interface ...
                }
            }
        }

        return method;
    }

    private static void setAccessibleSafe(AccessibleObject object, boolean accessible) {
        // Parsed as (!isAccessible()) == accessible, so with true it calls setAccessible only when
        // the member is not yet accessible.
        if (!object.isAccessible() == accessible)
            object.setAccessible(accessible);
    }

}

/*
 * Single-method contract for supplying a Class object.
 */
package com.meituan.bridge;

public interface ClassProvider {

    Class getClassType();
}

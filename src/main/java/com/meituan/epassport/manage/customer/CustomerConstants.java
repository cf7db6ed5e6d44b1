/*
 * Holds two integer flag constants, FLAG_FIRST = 1 and FLAG_SECOND = 2.
 */
package com.meituan.epassport.manage.customer;

public class CustomerConstants {
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
}

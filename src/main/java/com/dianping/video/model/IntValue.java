/*
 * Public mutable int, so a method can write a result into a holder passed to it.
 */
package com.dianping.video.model;

/**
 * 可变的int值容器
 */
public class IntValue {
    public int value ;

}

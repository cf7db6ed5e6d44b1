/*
 * Declares an image-library initialisation that returns a boolean and reports back through a raw
 * ResultCallback.
 */
package com.meituan.grocery.logistics.jservice.monitor;

/**
 * Picasso图片框架初始化
 * initialize：初始化图片库
 */
public interface IPicassoInitializer {
    String PICASSO_INITIALIZER = "picasso-initializer";
    boolean initialize(ResultCallback completeListener);
}

/*
 * Declares one method through which a service hands over its React packages.
 */
package com.meituan.grocery.logistics.mrnservice;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface ReactPackageInterface {

    List<ReactPackage> getReactPackages();
}

/*
 * Supplies a single DasSoundPackage so that the sound module can be added to React Native.
 */
package com.meituan.android.grocery.das.sound;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

public class DasSoundPackageBuilder implements IMRNPackageBuilder {
  @Override
  public List<ReactPackage> buildReactPackage() {
    return Collections.singletonList(new DasSoundPackage());
  }
}

/*
 * Class that cannot be instantiated and has no members besides its private constructor.
 */
package com.meituan.itc.mnnlibrary;

public final class MnnLibraryHolder {

  private MnnLibraryHolder() {
  }

}

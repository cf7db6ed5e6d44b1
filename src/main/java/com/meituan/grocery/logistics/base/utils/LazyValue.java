/*
 * Creates a value on the first get and reuses it, guarded by double-checked locking on a volatile
 * field. If create returns null, the next get calls it again.
 */
package com.meituan.grocery.logistics.base.utils;

// 在需要延时才能取到值的情况下 使用
public abstract class LazyValue<T> {

  private volatile T value;

  /**
   * @return 必须返回有效值，避免重复创建无用的
   */
  public abstract T create();

  public final T get() {
    if (value == null) {
      synchronized (this) {
        if (value == null) {
          value = create();
        }
      }
    }
    return value;
  }
}

/*
 * Wraps a raw native pointer. getCPtr turns a null handle into pointer 0; the ownership flag is
 * accepted but not stored.
 */
package com.gardenor.vqd;

public class NativeHandle {
  private transient long cPtr;

  protected NativeHandle(long cPtr, boolean cMemoryOwn) {
    this.cPtr = cPtr;
  }

  protected NativeHandle() {
    this.cPtr = 0;
  }

  protected static long getCPtr(NativeHandle obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}

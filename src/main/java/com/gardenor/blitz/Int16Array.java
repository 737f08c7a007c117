package com.gardenor.blitz;

/**
 * Native array of 16-bit samples.
 */
public class Int16Array {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Int16Array(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Int16Array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_Int16Array(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return ACMEJNI.Int16Array_size(swigCPtr, this);
  }

  public short get(int i) {
    return ACMEJNI.Int16Array_get(swigCPtr, this, i);
  }
}

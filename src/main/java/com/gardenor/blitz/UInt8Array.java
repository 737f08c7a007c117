package com.gardenor.blitz;

/**
 * Native growable array. Java's byte stops at 127, so unsigned values 0 to 255 travel as short.
 */
public class UInt8Array {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected UInt8Array(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }
  
  protected static long getCPtr(UInt8Array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native free and the pointer zeroed after, so a second call or
   * finalize() does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_UInt8Array(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public UInt8Array() {
    this(ACMEJNI.new_UInt8Array__SWIG_0(), true);
  }
  
  /**
   * Starts with the given capacity; this instance owns the native array.
   */
  public UInt8Array(long capacity) {
    this(ACMEJNI.new_UInt8Array__SWIG_1(capacity), true);
  }
  
  public long size() {
    return ACMEJNI.UInt8Array_size(swigCPtr, this);
  }
  
  public long capacity() {
    return ACMEJNI.UInt8Array_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    ACMEJNI.UInt8Array_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return ACMEJNI.UInt8Array_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    ACMEJNI.UInt8Array_clear(swigCPtr, this);
  }
  
  /**
   * x outside 0 to 255 does not fit the element type.
   */
  public void add(short x) {
    ACMEJNI.UInt8Array_add(swigCPtr, this, x);
  }
  
  public short get(int i) {
    return ACMEJNI.UInt8Array_get(swigCPtr, this, i);
  }
  
  public void set(int i, short val) {
    ACMEJNI.UInt8Array_set(swigCPtr, this, i, val);
  }
  
}

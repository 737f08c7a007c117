/*
 * Java handle to a native array whose elements cross the boundary as BigInteger, while get and set
 * take an int index and size, capacity and reserve use long. Both public constructors allocate an
 * owned array, optionally with an initial capacity, and delete or finalize releases it once.
 */
package ac.log.sdk;

import java.math.BigInteger;

public class UInt64Array {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected UInt64Array(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }
  
  /**
   * A null wrapper maps to address 0.
   */
  protected static long getCPtr(UInt64Array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native free, so only the first of several delete or
      // finalize calls frees the array.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_UInt64Array(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public UInt64Array() {
    this(ACMEJNI.new_UInt64Array__SWIG_0(), true);
  }
  
  public UInt64Array(long capacity) {
    this(ACMEJNI.new_UInt64Array__SWIG_1(capacity), true);
  }
  
  public long size() {
    return ACMEJNI.UInt64Array_size(swigCPtr, this);
  }
  
  public long capacity() {
    return ACMEJNI.UInt64Array_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    ACMEJNI.UInt64Array_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return ACMEJNI.UInt64Array_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    ACMEJNI.UInt64Array_clear(swigCPtr, this);
  }
  
  public void add(BigInteger x) {
    ACMEJNI.UInt64Array_add(swigCPtr, this, x);
  }
  
  public BigInteger get(int i) {
    return ACMEJNI.UInt64Array_get(swigCPtr, this, i);
  }
  
  public void set(int i, BigInteger val) {
    ACMEJNI.UInt64Array_set(swigCPtr, this, i, val);
  }
  
}

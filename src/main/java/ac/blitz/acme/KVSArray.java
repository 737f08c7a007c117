/*
 * Wraps a native array of KVS entries held by a long handle, and each operation goes through
 * ACMEJNI with the handle and this wrapper. Values are stored by passing KVS.getCPtr of the
 * argument and are read back as borrowed KVS wrappers. The public constructors own the array, and
 * delete() releases it once, whether it is called directly or from finalize().
 */
package ac.blitz.acme;

public class KVSArray {
  private long swigCPtr;
  protected boolean swigCMemOwn = true;

  protected KVSArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KVSArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The handle is zeroed whether or not this wrapper owned the memory, so a borrowed array is
    // only detached and never freed.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_KVSArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KVSArray() {
    this(ACMEJNI.new_KVSArray__SWIG_0(), true);
  }

  public KVSArray(long nCapacity) {
    this(ACMEJNI.new_KVSArray__SWIG_1(nCapacity), true);
  }

  public long size() {
    return ACMEJNI.KVSArray_size(swigCPtr, this);
  }

  public long capacity() {
    return ACMEJNI.KVSArray_capacity(swigCPtr, this);
  }

  public void reserve(long nCapacity) {
    ACMEJNI.KVSArray_reserve(swigCPtr, this, nCapacity);
  }

  public boolean isEmpty() {
    return ACMEJNI.KVSArray_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ACMEJNI.KVSArray_clear(swigCPtr, this);
  }

  public void add(KVS x) {
    ACMEJNI.KVSArray_add(swigCPtr, this, KVS.getCPtr(x), x);
  }

  public KVS get(int n) {
    // Ownership false means the returned KVS will not free the element when it is deleted or
    // collected.
    return new KVS(ACMEJNI.KVSArray_get(swigCPtr, this, n), false);
  }

  public void set(int n, KVS val) {
    ACMEJNI.KVSArray_set(swigCPtr, this, n, KVS.getCPtr(val), val);
  }

}

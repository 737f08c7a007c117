/*
 * Wraps a native array of KVI entries behind a long handle, and each call goes to ACMEJNI with the
 * handle and this wrapper. Elements go in as handles taken with KVI.getCPtr and come back as KVI
 * wrappers that view the stored element without owning it. delete() frees the array once if this
 * wrapper owns it, and finalize() takes the same path.
 */
package ac.blitz.acme;

public class KVIArray {
  private long swigCPtr;
  protected boolean swigCMemOwn = true;

  protected KVIArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KVIArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Checking for a nonzero handle and the own flag turns a second delete, or a finalize after an
    // explicit delete, into a no-op.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_KVIArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KVIArray() {
    this(ACMEJNI.new_KVIArray__SWIG_0(), true);
  }

  public KVIArray(long nCapacity) {
    this(ACMEJNI.new_KVIArray__SWIG_1(nCapacity), true);
  }

  public long size() {
    return ACMEJNI.KVIArray_size(swigCPtr, this);
  }

  public long capacity() {
    return ACMEJNI.KVIArray_capacity(swigCPtr, this);
  }

  public void reserve(long nCapacity) {
    ACMEJNI.KVIArray_reserve(swigCPtr, this, nCapacity);
  }

  public boolean isEmpty() {
    return ACMEJNI.KVIArray_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ACMEJNI.KVIArray_clear(swigCPtr, this);
  }

  public void add(KVI x) {
    ACMEJNI.KVIArray_add(swigCPtr, this, KVI.getCPtr(x), x);
  }

  public KVI get(int n) {
    // The element wrapper is built with ownership false, so deleting or collecting it never frees
    // memory held by this array.
    return new KVI(ACMEJNI.KVIArray_get(swigCPtr, this, n), false);
  }

  public void set(int n, KVI val) {
    ACMEJNI.KVIArray_set(swigCPtr, this, n, KVI.getCPtr(val), val);
  }

}

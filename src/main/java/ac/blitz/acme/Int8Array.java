/*
 * Wraps a native growable byte array reached through a long handle, and each method passes the
 * handle and this wrapper to ACMEJNI to do the work. The handle stays usable until delete() sets
 * it to zero, whether delete() is called directly or from finalize(). Ownership is fixed when the
 * object is built: the public constructors own the native array and free it on delete, while the
 * protected constructor can wrap an array owned elsewhere.
 */
package ac.blitz.acme;

public class Int8Array {
  private long swigCPtr;
  protected boolean swigCMemOwn = true;

  protected Int8Array(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Int8Array obj) {
    // A null wrapper maps to handle 0, so passing null sends a zero handle on to native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The own flag is cleared before freeing and the handle is zeroed afterward, so a second call
    // does nothing and an explicit delete followed by finalization frees the array only once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_Int8Array(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Int8Array() {
    this(ACMEJNI.new_Int8Array__SWIG_0(), true);
  }

  public Int8Array(long nCapacity) {
    this(ACMEJNI.new_Int8Array__SWIG_1(nCapacity), true);
  }

  public long size() {
    return ACMEJNI.Int8Array_size(swigCPtr, this);
  }

  public long capacity() {
    return ACMEJNI.Int8Array_capacity(swigCPtr, this);
  }

  public void reserve(long nCapacity) {
    ACMEJNI.Int8Array_reserve(swigCPtr, this, nCapacity);
  }

  public boolean isEmpty() {
    return ACMEJNI.Int8Array_isEmpty(swigCPtr, this);
  }

  public void clear() {
    ACMEJNI.Int8Array_clear(swigCPtr, this);
  }

  public void add(byte x) {
    ACMEJNI.Int8Array_add(swigCPtr, this, x);
  }

  public byte get(int n) {
    return ACMEJNI.Int8Array_get(swigCPtr, this, n);
  }

  public void set(int n, byte val) {
    ACMEJNI.Int8Array_set(swigCPtr, this, n, val);
  }

}

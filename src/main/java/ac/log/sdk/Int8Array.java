/*
 * A growable byte array kept in native memory and read and written by index. Every operation is
 * forwarded to ACMEJNI with the held pointer. Arrays built by the public constructors own their
 * memory and free it in delete(), which finalize() also calls.
 */
package ac.log.sdk;

public class Int8Array {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected Int8Array(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, letting native entry points receive an empty handle.
     */
    protected static long getCPtr(Int8Array obj) {
        return (obj == null) ? 0L : obj.swigCPtr;
    }

    protected void finalize() {
        delete();
    }

    /**
     * Frees the native array only when this object owns it; afterwards the pointer is 0 and any
     * further call passes 0 to native code.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                ACMEJNI.delete_Int8Array(this.swigCPtr);
            }
            this.swigCPtr = 0L;
        }
    }

    /**
     * Both public constructors pass true, so this Java object is responsible for freeing the
     * native array it creates.
     */
    public Int8Array() {
        this(ACMEJNI.new_Int8Array__SWIG_0(), true);
    }

    public Int8Array(long n) {
        this(ACMEJNI.new_Int8Array__SWIG_1(n), true);
    }

    public long size() {
        return ACMEJNI.Int8Array_size(this.swigCPtr, this);
    }

    public long capacity() {
        return ACMEJNI.Int8Array_capacity(this.swigCPtr, this);
    }

    public void reserve(long n) {
        ACMEJNI.Int8Array_reserve(this.swigCPtr, this, n);
    }

    public boolean isEmpty() {
        return ACMEJNI.Int8Array_isEmpty(this.swigCPtr, this);
    }

    public void clear() {
        ACMEJNI.Int8Array_clear(this.swigCPtr, this);
    }

    public void add(byte value) {
        ACMEJNI.Int8Array_add(this.swigCPtr, this, value);
    }

    /**
     * The index is an int, while size() returns a long.
     */
    public byte get(int index) {
        return ACMEJNI.Int8Array_get(this.swigCPtr, this, index);
    }

    public void set(int index, byte value) {
        ACMEJNI.Int8Array_set(this.swigCPtr, this, index, value);
    }
}

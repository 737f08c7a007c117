/*
 * Holds a native untyped address without owning or freeing it; getCPtr maps a null holder to 0.
 */
package ac.blitz.acme;

public class SWIGTYPE_p_void {
    private long swigCPtr;

    protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected SWIGTYPE_p_void() {
        swigCPtr = 0;
    }

    protected static long getCPtr(SWIGTYPE_p_void obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}

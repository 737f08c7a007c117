package ac.blitz.acme;

/**
 * A key and integer value pair held in native memory; built natively and reached through KVIArray.
 */
public class KVI {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected KVI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KVI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

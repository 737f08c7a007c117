package ac.blitz.acme;

/**
 * A key and string value pair held in native memory; built natively and reached through KVSArray.
 */
public class KVS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected KVS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KVS obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

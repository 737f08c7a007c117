/*
 * Wraps a native media info record that holds two key-value arrays: integer items as a KVIArray
 * and string items as a KVSArray. Setters pass the handle of the given array, and getters return
 * wrappers that view the record's arrays without owning them, so deleting those wrappers frees
 * nothing.
 */
package ac.blitz.acme;

public class MediaInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn = true;

  protected MediaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_MediaInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIntItems(KVIArray value) {
    ACMEJNI.MediaInfo_IntItems_set(swigCPtr, this, KVIArray.getCPtr(value), value);
  }

  public KVIArray getIntItems() {
    long cPtr = ACMEJNI.MediaInfo_IntItems_get(swigCPtr, this);
    // A zero handle is returned as null instead of a wrapper around a null pointer.
    return (cPtr == 0) ? null : new KVIArray(cPtr, false);
  }

  public void setStringItems(KVSArray value) {
    ACMEJNI.MediaInfo_StringItems_set(swigCPtr, this, KVSArray.getCPtr(value), value);
  }

  public KVSArray getStringItems() {
    long cPtr = ACMEJNI.MediaInfo_StringItems_get(swigCPtr, this);
    return (cPtr == 0) ? null : new KVSArray(cPtr, false);
  }

  public MediaInfo() {
    // Only this constructor creates a record that the wrapper owns, and the protected one may wrap
    // a borrowed record.
    this(ACMEJNI.new_MediaInfo(), true);
  }

}

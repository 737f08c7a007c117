/*
 * Wraps a native media dump record with an int type and a ChannelDumpArray of dumps, with every
 * access going through ACMEJNI by long handle. The no-argument constructor creates the record and
 * owns it, and delete() frees it once.
 */
package ac.blitz.acme;

public class MediaDump {
  private long swigCPtr;
  protected boolean swigCMemOwn = true;

  protected MediaDump(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaDump obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_MediaDump(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(int value) {
    ACMEJNI.MediaDump_Type_set(swigCPtr, this, value);
  }

  public int getType() {
    return ACMEJNI.MediaDump_Type_get(swigCPtr, this);
  }

  public void setDumps(ChannelDumpArray value) {
    // The native setter receives the array's handle, or 0 when the value is null, together with
    // the wrapper.
    ACMEJNI.MediaDump_Dumps_set(swigCPtr, this, ChannelDumpArray.getCPtr(value), value);
  }

  public ChannelDumpArray getDumps() {
    long cPtr = ACMEJNI.MediaDump_Dumps_get(swigCPtr, this);
    // A zero handle comes back as null; otherwise the array is wrapped without ownership because
    // it remains part of this record.
    return (cPtr == 0) ? null : new ChannelDumpArray(cPtr, false);
  }

  public MediaDump() {
    this(ACMEJNI.new_MediaDump(), true);
  }

}

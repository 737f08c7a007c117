package ac.blitz.acme;

/**
 * A native array of per-channel dump settings; reached through MediaDump.
 */
public class ChannelDumpArray {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ChannelDumpArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ChannelDumpArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

/*
 * Wraps a native record of sent-video figures (frame rate, send bitrate, round-trip time to
 * server); each accessor forwards the stored address and this to one ACMEJNI call for one int
 * field. The no-argument constructor allocates an owned record, which delete or finalize releases.
 */
package ac.blitz.acme;

public class SendVideoStatistics {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected SendVideoStatistics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }
  
  protected static long getCPtr(SendVideoStatistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native free, so repeated delete calls, or finalize after
      // delete, free the record at most once.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_SendVideoStatistics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setFrameRate(int value) {
    ACMEJNI.SendVideoStatistics_FrameRate_set(swigCPtr, this, value);
  }
  
  public int getFrameRate() {
    return ACMEJNI.SendVideoStatistics_FrameRate_get(swigCPtr, this);
  }
  
  public void setSendBitrate(int value) {
    ACMEJNI.SendVideoStatistics_SendBitrate_set(swigCPtr, this, value);
  }
  
  public int getSendBitrate() {
    return ACMEJNI.SendVideoStatistics_SendBitrate_get(swigCPtr, this);
  }
  
  public void setRttToServer(int value) {
    ACMEJNI.SendVideoStatistics_RttToServer_set(swigCPtr, this, value);
  }
  
  public int getRttToServer() {
    return ACMEJNI.SendVideoStatistics_RttToServer_get(swigCPtr, this);
  }
  
  public SendVideoStatistics() {
    this(ACMEJNI.new_SendVideoStatistics(), true);
  }
  
}

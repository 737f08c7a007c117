/*
 * Wraps a native record of received-audio figures: swigCPtr holds its address, and each getter and
 * setter passes that address with this to one ACMEJNI call for one int field. The public
 * constructor allocates a record this object owns, and delete, or finalize at collection, frees
 * it.
 */
package ac.blitz.acme;

public class ReceiveAudioStatistics {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ReceiveAudioStatistics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr    = cPtr;
  }
  
  /**
   * Gives 0 for a null wrapper, so native code receives a zero address instead of a Java exception
   * being raised here.
   */
  protected static long getCPtr(ReceiveAudioStatistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only owned records are freed, and ownership is dropped first, so a later delete or
      // finalize skips the free.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_ReceiveAudioStatistics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setRtt(int value) {
    ACMEJNI.ReceiveAudioStatistics_Rtt_set(swigCPtr, this, value);
  }
  
  public int getRtt() {
    return ACMEJNI.ReceiveAudioStatistics_Rtt_get(swigCPtr, this);
  }
  
  public void setPlayPacketLoss(int value) {
    ACMEJNI.ReceiveAudioStatistics_PlayPacketLoss_set(swigCPtr, this, value);
  }
  
  public int getPlayPacketLoss() {
    return ACMEJNI.ReceiveAudioStatistics_PlayPacketLoss_get(swigCPtr, this);
  }
  
  public void setNetPacketLoss(int value) {
    ACMEJNI.ReceiveAudioStatistics_NetPacketLoss_set(swigCPtr, this, value);
  }
  
  public int getNetPacketLoss() {
    return ACMEJNI.ReceiveAudioStatistics_NetPacketLoss_get(swigCPtr, this);
  }
  
  public void setJitter(int value) {
    ACMEJNI.ReceiveAudioStatistics_Jitter_set(swigCPtr, this, value);
  }
  
  public int getJitter() {
    return ACMEJNI.ReceiveAudioStatistics_Jitter_get(swigCPtr, this);
  }
  
  public ReceiveAudioStatistics() {
    this(ACMEJNI.new_ReceiveAudioStatistics(), true);
  }
  
}

package com.gardenor.blitz;

/**
 * Media statistics filled by MediaEngine.GetMediaStatistics.
 */
public class MediaStatistics {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected MediaStatistics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaStatistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_MediaStatistics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getAudioServerRtt() {
    return ACMEJNI.MediaStatistics_AudioServerRtt_get(swigCPtr, this);
  }

  public int getAudioServerUpPlr() {
    return ACMEJNI.MediaStatistics_AudioServerUpPlr_get(swigCPtr, this);
  }

  public int getAudioServerDownPlr() {
    return ACMEJNI.MediaStatistics_AudioServerDownPlr_get(swigCPtr, this);
  }

  public MediaStatistics() {
    this(ACMEJNI.new_MediaStatistics(), true);
  }
}

package com.gardenor.blitz;

/**
 * One 10 ms audio frame handed to EngineAudioDataCallback.Process.
 */
public class AudioCallbackData {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected AudioCallbackData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioCallbackData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_AudioCallbackData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getSampleFreq() {
    return ACMEJNI.AudioCallbackData_SampleFreq_get(swigCPtr, this);
  }

  public boolean getIsStereo() {
    return ACMEJNI.AudioCallbackData_IsStereo_get(swigCPtr, this);
  }

  public int getLength() {
    return ACMEJNI.AudioCallbackData_Length_get(swigCPtr, this);
  }

  public Int16Array getNearaudio10ms() {
    long cPtr = ACMEJNI.AudioCallbackData_Nearaudio10ms_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Int16Array(cPtr, false);
  }
}

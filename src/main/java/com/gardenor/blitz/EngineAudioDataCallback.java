package com.gardenor.blitz;

/**
 * Receives audio frames when set with MediaEngine.EnableAudioDataCallback. The engine calls Process
 * for each frame; subclasses override it.
 */
public class EngineAudioDataCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EngineAudioDataCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineAudioDataCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineAudioDataCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EngineAudioDataCallback() {
    this(ACMEJNI.new_EngineAudioDataCallback(), true);
    ACMEJNI.EngineAudioDataCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void Process(AudioCallbackData data) {
  }
}

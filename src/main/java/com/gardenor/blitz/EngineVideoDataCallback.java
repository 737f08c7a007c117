package com.gardenor.blitz;

/**
 * Receives video frames from StartLocalVideoExternalRender or StartRemoteVideoExternalRender.
 */
public class EngineVideoDataCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EngineVideoDataCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineVideoDataCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineVideoDataCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EngineVideoDataCallback() {
    this(ACMEJNI.new_EngineVideoDataCallback(), true);
    ACMEJNI.EngineVideoDataCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
}

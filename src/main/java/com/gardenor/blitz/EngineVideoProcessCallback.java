package com.gardenor.blitz;

/**
 * Receives captured video frames when set with MediaEngine.EnableVideoProcessCallback.
 */
public class EngineVideoProcessCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EngineVideoProcessCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineVideoProcessCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineVideoProcessCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EngineVideoProcessCallback() {
    this(ACMEJNI.new_EngineVideoProcessCallback(), true);
    ACMEJNI.EngineVideoProcessCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
}

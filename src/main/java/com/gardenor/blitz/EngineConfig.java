package com.gardenor.blitz;

/**
 * Settings for MediaEngine.InitializeSdk. Trace is a log file path ("" for none); Lbs is the media
 * server address.
 */
public class EngineConfig {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EngineConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTrace(String value) {
    ACMEJNI.EngineConfig_Trace_set(swigCPtr, this, value);
  }

  public String getTrace() {
    return ACMEJNI.EngineConfig_Trace_get(swigCPtr, this);
  }

  public void setUserId(String value) {
    ACMEJNI.EngineConfig_UserId_set(swigCPtr, this, value);
  }

  public void setLbs(String value) {
    ACMEJNI.EngineConfig_Lbs_set(swigCPtr, this, value);
  }

  public void setAndroidContext(android.content.Context value) {
    ACMEJNI.EngineConfig_AndroidContext_set(swigCPtr, this, value);
  }

  public EngineConfig() {
    this(ACMEJNI.new_EngineConfig(), true);
  }
}

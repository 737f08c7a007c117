package com.gardenor.blitz;

/**
 * Base of the events that the engine sends to EngineEventHandler; EventName tells the concrete
 * type.
 */
public class EngineEvent {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EngineEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static String TypeName() {
    return ACMEJNI.EngineEvent_TypeName();
  }

  public String EventName() {
    return ACMEJNI.EngineEvent_EventName(swigCPtr, this);
  }
}

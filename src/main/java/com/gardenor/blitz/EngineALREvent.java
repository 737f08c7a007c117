package com.gardenor.blitz;

/**
 * Voice level of one user, sent while voice level events are enabled.
 */
public class EngineALREvent extends EngineEvent {
  private long swigCPtr;

  protected EngineALREvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineALREvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineALREvent_TypeName();
  }

  public int getLevel() {
    return ACMEJNI.EngineALREvent_Level_get(swigCPtr, this);
  }

  public String getUserId() {
    return ACMEJNI.EngineALREvent_UserId_get(swigCPtr, this);
  }
}

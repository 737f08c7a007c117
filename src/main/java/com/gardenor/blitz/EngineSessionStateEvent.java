package com.gardenor.blitz;

/**
 * The session moved from OldState to NewState.
 */
public class EngineSessionStateEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineSessionStateEvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineSessionStateEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineSessionStateEvent_TypeName();
  }

  public SessionState getOldState() {
    return SessionState.swigToEnum(ACMEJNI.EngineSessionStateEvent_OldState_get(swigCPtr, this));
  }

  public SessionState getNewState() {
    return SessionState.swigToEnum(ACMEJNI.EngineSessionStateEvent_NewState_get(swigCPtr, this));
  }
}

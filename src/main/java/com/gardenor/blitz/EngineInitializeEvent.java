package com.gardenor.blitz;

/**
 * Result of InitializeSdk: Code 0 is success.
 */
public class EngineInitializeEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineInitializeEvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineInitializeEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineInitializeEvent_TypeName();
  }

  public int getCode() {
    return ACMEJNI.EngineInitializeEvent_Code_get(swigCPtr, this);
  }
}

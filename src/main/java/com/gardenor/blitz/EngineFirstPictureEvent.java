package com.gardenor.blitz;

/**
 * The first video picture of a remote user has been rendered.
 */
public class EngineFirstPictureEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineFirstPictureEvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineFirstPictureEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineFirstPictureEvent_TypeName();
  }

  public String getUserId() {
    return ACMEJNI.EngineFirstPictureEvent_UserId_get(swigCPtr, this);
  }
}

package com.gardenor.blitz;

/**
 * The first audio of a remote user has been received.
 */
public class EngineFirstAudioEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineFirstAudioEvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineFirstAudioEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineFirstAudioEvent_TypeName();
  }

  public String getUserId() {
    return ACMEJNI.EngineFirstAudioEvent_UserId_get(swigCPtr, this);
  }
}

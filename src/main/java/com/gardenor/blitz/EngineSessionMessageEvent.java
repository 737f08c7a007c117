package com.gardenor.blitz;

/**
 * A message sent into the session (see MediaEngine.SendMsg): its type, sender and content.
 */
public class EngineSessionMessageEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineSessionMessageEvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineSessionMessageEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineSessionMessageEvent_TypeName();
  }

  public int getType() {
    return ACMEJNI.EngineSessionMessageEvent_Type_get(swigCPtr, this);
  }

  public String getFrom() {
    return ACMEJNI.EngineSessionMessageEvent_From_get(swigCPtr, this);
  }

  public String getContent() {
    return ACMEJNI.EngineSessionMessageEvent_Content_get(swigCPtr, this);
  }
}

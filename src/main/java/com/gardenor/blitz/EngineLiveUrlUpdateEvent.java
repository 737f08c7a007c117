package com.gardenor.blitz;

/**
 * A live stream started or stopped; Url holds a JSON object with url, user_id and action.
 */
public class EngineLiveUrlUpdateEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineLiveUrlUpdateEvent(long cPtr, boolean cMemoryOwn) {
    super(ACMEJNI.EngineLiveUrlUpdateEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static String TypeName() {
    return ACMEJNI.EngineLiveUrlUpdateEvent_TypeName();
  }

  public String getUrl() {
    return ACMEJNI.EngineLiveUrlUpdateEvent_Url_get(swigCPtr, this);
  }
}

/*
 * Wraps a native publish-status event for one user, holding a media type, a start or stop action
 * and an active flag, all reached by handle through ACMEJNI. This class keeps its own handle while
 * the EngineEvent base is given the upcast handle, and the swigCMemOwn flag it checks is inherited
 * from the base. delete() frees through the subclass call first and then chains to super.delete().
 */
package com.gardenor.blitz;

public class EngineMediaPublishStatusEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineMediaPublishStatusEvent(long cPtr, boolean cMemoryOwn) {
    // The base receives the handle converted by the upcast call and this class keeps the original,
    // so each level calls native code with its own handle.
    super(ACMEJNI.EngineMediaPublishStatusEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineMediaPublishStatusEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineMediaPublishStatusEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    // super.delete() runs even when this handle is already zero, so the base also gets its chance
    // to release its own handle state.
    super.delete();
  }

  public static String TypeName() {
    return ACMEJNI.EngineMediaPublishStatusEvent_TypeName();
  }

  public String EventName() {
    return ACMEJNI.EngineMediaPublishStatusEvent_EventName(swigCPtr, this);
  }

  public void setUserId(String value) {
    ACMEJNI.EngineMediaPublishStatusEvent_UserId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return ACMEJNI.EngineMediaPublishStatusEvent_UserId_get(swigCPtr, this);
  }

  public void setType(MediaType value) {
    // Enums cross to native code as their int code, and a null value throws NullPointerException
    // here.
    ACMEJNI.EngineMediaPublishStatusEvent_Type_set(swigCPtr, this, value.swigValue());
  }

  public MediaType getType() {
    // A code with no matching MediaType makes swigToEnum throw IllegalArgumentException.
    return MediaType.swigToEnum(ACMEJNI.EngineMediaPublishStatusEvent_Type_get(swigCPtr, this));
  }

  public void setAction(MediaPublishStatus value) {
    ACMEJNI.EngineMediaPublishStatusEvent_Action_set(swigCPtr, this, value.swigValue());
  }

  public MediaPublishStatus getAction() {
    return MediaPublishStatus.swigToEnum(ACMEJNI.EngineMediaPublishStatusEvent_Action_get(swigCPtr, this));
  }

  /**
   * Actv has a getter but no setter, so Java can only read it.
   */
  public boolean getActv() {
    return ACMEJNI.EngineMediaPublishStatusEvent_Actv_get(swigCPtr, this);
  }

  public EngineMediaPublishStatusEvent() {
    this(ACMEJNI.new_EngineMediaPublishStatusEvent(), true);
  }

}

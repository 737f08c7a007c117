/*
 * Wraps a native no-picture event tied to a user id, as a subclass view of EngineEvent that is
 * reached through ACMEJNI. TypeName is static and needs no instance, while EventName reads from
 * this event's handle. delete() frees the subclass object and then calls the base delete.
 */
package com.gardenor.blitz;

public class EngineNoPictureEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineNoPictureEvent(long cPtr, boolean cMemoryOwn) {
    // The base receives the upcast handle, while swigCPtr keeps the original for subclass calls.
    super(ACMEJNI.EngineNoPictureEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineNoPictureEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineNoPictureEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base delete is chained after the subclass handle is cleared.
    super.delete();
  }

  public static String TypeName() {
    return ACMEJNI.EngineNoPictureEvent_TypeName();
  }

  public String EventName() {
    return ACMEJNI.EngineNoPictureEvent_EventName(swigCPtr, this);
  }

  public void setUserId(String value) {
    ACMEJNI.EngineNoPictureEvent_UserId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return ACMEJNI.EngineNoPictureEvent_UserId_get(swigCPtr, this);
  }

  public EngineNoPictureEvent() {
    this(ACMEJNI.new_EngineNoPictureEvent(), true);
  }

}

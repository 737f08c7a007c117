/*
 * Wraps a native recover-picture event carrying a user id, and the base EngineEvent holds the
 * upcast handle while this class keeps the original. Accessors go through ACMEJNI with that
 * handle. delete() frees the subclass object when it is owned, clears the handle, and then always
 * calls the base delete.
 */
package com.gardenor.blitz;

public class EngineRecoverPictureEvent extends EngineEvent {
  private long swigCPtr;

  protected EngineRecoverPictureEvent(long cPtr, boolean cMemoryOwn) {
    // The upcast conversion gives the base its own handle, so base and subclass calls each use the
    // pointer they expect.
    super(ACMEJNI.EngineRecoverPictureEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineRecoverPictureEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_EngineRecoverPictureEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    // This runs whether or not the subclass handle was already zero, so repeat calls still reach
    // the base.
    super.delete();
  }

  public static String TypeName() {
    return ACMEJNI.EngineRecoverPictureEvent_TypeName();
  }

  public String EventName() {
    return ACMEJNI.EngineRecoverPictureEvent_EventName(swigCPtr, this);
  }

  public void setUserId(String value) {
    ACMEJNI.EngineRecoverPictureEvent_UserId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return ACMEJNI.EngineRecoverPictureEvent_UserId_get(swigCPtr, this);
  }

  public EngineRecoverPictureEvent() {
    this(ACMEJNI.new_EngineRecoverPictureEvent(), true);
  }

}

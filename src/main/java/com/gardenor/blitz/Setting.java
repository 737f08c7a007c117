package com.gardenor.blitz;

/**
 * One key and value of the session settings passed to EnterSession.
 */
public class Setting {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Setting(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Setting obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_Setting(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKey(String value) {
    ACMEJNI.Setting_Key_set(swigCPtr, this, value);
  }

  public void setValue(String value) {
    ACMEJNI.Setting_Value_set(swigCPtr, this, value);
  }

  public Setting() {
    this(ACMEJNI.new_Setting(), true);
  }
}

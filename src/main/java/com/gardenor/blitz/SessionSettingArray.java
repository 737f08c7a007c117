package com.gardenor.blitz;

/**
 * Native array of session settings; add copies the setting in.
 */
public class SessionSettingArray {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SessionSettingArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SessionSettingArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_SessionSettingArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SessionSettingArray() {
    this(ACMEJNI.new_SessionSettingArray(), true);
  }

  public long size() {
    return ACMEJNI.SessionSettingArray_size(swigCPtr, this);
  }

  public void add(Setting x) {
    ACMEJNI.SessionSettingArray_add(swigCPtr, this, Setting.getCPtr(x), x);
  }

  public Setting get(int i) {
    return new Setting(ACMEJNI.SessionSettingArray_get(swigCPtr, this, i), false);
  }
}

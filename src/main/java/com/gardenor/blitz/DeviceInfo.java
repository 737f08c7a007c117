package com.gardenor.blitz;

/**
 * One camera device: its index for SetCameraDevice and its display name.
 */
public class DeviceInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DeviceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DeviceInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_DeviceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getIndex() {
    return ACMEJNI.DeviceInfo_Index_get(swigCPtr, this);
  }

  public String getDisplayName() {
    return ACMEJNI.DeviceInfo_DisplayName_get(swigCPtr, this);
  }
}

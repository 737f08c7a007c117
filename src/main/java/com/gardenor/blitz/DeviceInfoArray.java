package com.gardenor.blitz;

/**
 * Native array of camera devices, filled by MediaEngine.GetCameraDevices.
 */
public class DeviceInfoArray {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DeviceInfoArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DeviceInfoArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_DeviceInfoArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DeviceInfoArray() {
    this(ACMEJNI.new_DeviceInfoArray(), true);
  }

  public long size() {
    return ACMEJNI.DeviceInfoArray_size(swigCPtr, this);
  }

  public DeviceInfo get(int i) {
    return new DeviceInfo(ACMEJNI.DeviceInfoArray_get(swigCPtr, this, i), false);
  }
}

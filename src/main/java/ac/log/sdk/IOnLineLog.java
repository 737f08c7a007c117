/*
 * Java handle to a native logging object. It holds a raw pointer and forwards each logging call to
 * a matching ACMEJNI function, passing the pointer and itself, with enum arguments reduced to
 * their swigValue() ints. The ownership flag given at construction decides whether the native
 * object is freed. delete() releases it once and zeroes the pointer, and finalize() calls delete()
 * as a fallback. Overloads with fewer arguments call separate native entry points rather than
 * filling in defaults in Java.
 */
package ac.log.sdk;

import java.math.BigInteger;

public class IOnLineLog {
  /**
   * Becomes 0 after delete(); later logging calls still hand it unchanged to native code.
   */
  private long swigCPtr;
  /**
   * When true, delete() frees the native object; it is cleared before the free so a repeated
   * delete() cannot free it again.
   */
  protected boolean swigCMemOwn;

  protected IOnLineLog(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null handle, so native code receives a zero pointer rather than the call
   * failing in Java.
   */
  protected static long getCPtr(IOnLineLog obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a delete() call and the finalizer cannot both free the pointer; a
   * non-owning handle only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ACMEJNI.delete_IOnLineLog(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void InitInfo(SWIGTYPE_p_std__mapT_EM_LOG_INFO_TYPE_std__string_const_R_t arg0) {
    // Passes the map handle's raw pointer; a null map becomes 0.
    ACMEJNI.IOnLineLog_InitInfo(swigCPtr, this, SWIGTYPE_p_std__mapT_EM_LOG_INFO_TYPE_std__string_const_R_t.getCPtr(arg0));
  }

  public void InitInfoSub(EM_LOG_INFO_TYPE arg0, String arg1) {
    // A null enum argument throws NullPointerException here, before any native call; the same
    // holds for every enum parameter below.
    ACMEJNI.IOnLineLog_InitInfoSub(swigCPtr, this, arg0.swigValue(), arg1);
  }

  public void ProgramStepLog(EM_LOG_PROGRMA_STATUS arg0, long arg1) {
    ACMEJNI.IOnLineLog_ProgramStepLog(swigCPtr, this, arg0.swigValue(), arg1);
  }

  public void WebLogin(int arg0, int arg1, String arg2, int arg3) {
    ACMEJNI.IOnLineLog_WebLogin__SWIG_0(swigCPtr, this, arg0, arg1, arg2, arg3);
  }

  /**
   * Calls a distinct native entry point from the four-argument form; no value for the missing
   * argument is chosen in Java.
   */
  public void WebLogin(int arg0, int arg1, String arg2) {
    ACMEJNI.IOnLineLog_WebLogin__SWIG_1(swigCPtr, this, arg0, arg1, arg2);
  }

  public void SendACSVCLogin(int arg0, int arg1, boolean arg2) {
    ACMEJNI.IOnLineLog_SendACSVCLogin(swigCPtr, this, arg0, arg1, arg2);
  }

  public void NetworkState(EM_LOG_NSTSTATE_TYPE arg0) {
    ACMEJNI.IOnLineLog_NetworkState(swigCPtr, this, arg0.swigValue());
  }

  /**
   * The BigInteger is handed to native code as is; the four-argument overload below takes no such
   * value.
   */
  public void SendInterfaceTime(EM_LOG_INTERFACE_TYPE arg0, long arg1, String arg2, int arg3, BigInteger arg4) {
    ACMEJNI.IOnLineLog_SendInterfaceTime__SWIG_0(swigCPtr, this, arg0.swigValue(), arg1, arg2, arg3, arg4);
  }

  public void SendInterfaceTime(EM_LOG_INTERFACE_TYPE arg0, long arg1, String arg2, int arg3) {
    ACMEJNI.IOnLineLog_SendInterfaceTime__SWIG_1(swigCPtr, this, arg0.swigValue(), arg1, arg2, arg3);
  }

  public void SendClientEnvInfo() {
    ACMEJNI.IOnLineLog_SendClientEnvInfo(swigCPtr, this);
  }

  public void SendACCrashDetail(String arg0, EM_LOG_STATUS arg1) {
    ACMEJNI.IOnLineLog_SendACCrashDetail(swigCPtr, this, arg0, arg1.swigValue());
  }

  public void SendParamSetting(int arg0, String arg1, String arg2) {
    ACMEJNI.IOnLineLog_SendParamSetting(swigCPtr, this, arg0, arg1, arg2);
  }

  public void SendRecordData(int arg0, String arg1, String arg2) {
    ACMEJNI.IOnLineLog_SendRecordData(swigCPtr, this, arg0, arg1, arg2);
  }

  public void UserOperate(int arg0, EM_LOG_STATUS arg1, int arg2) {
    ACMEJNI.IOnLineLog_UserOperate__SWIG_0(swigCPtr, this, arg0, arg1.swigValue(), arg2);
  }

  public void UserOperate(int arg0, EM_LOG_STATUS arg1) {
    ACMEJNI.IOnLineLog_UserOperate__SWIG_1(swigCPtr, this, arg0, arg1.swigValue());
  }

  public void EnterClass(long arg0, EM_LOG_STATUS arg1, int arg2) {
    ACMEJNI.IOnLineLog_EnterClass(swigCPtr, this, arg0, arg1.swigValue(), arg2);
  }

  /**
   * Both enums are converted with swigValue(), so a null in either one stops the call in Java.
   */
  public void SwitchSDK(int arg0, int arg1, EM_SDK_SWITCH_MODE arg2, EM_LOG_STATUS arg3) {
    ACMEJNI.IOnLineLog_SwitchSDK(swigCPtr, this, arg0, arg1, arg2.swigValue(), arg3.swigValue());
  }

  public void ClassStep(EM_CLASS_STEP_DEF arg0, EM_LOG_STATUS arg1, int arg2) {
    ACMEJNI.IOnLineLog_ClassStep__SWIG_0(swigCPtr, this, arg0.swigValue(), arg1.swigValue(), arg2);
  }

  public void ClassStep(EM_CLASS_STEP_DEF arg0, EM_LOG_STATUS arg1) {
    ACMEJNI.IOnLineLog_ClassStep__SWIG_1(swigCPtr, this, arg0.swigValue(), arg1.swigValue());
  }

  public void SendPDFDownload(long arg0, int arg1, String arg2, long arg3, BigInteger arg4) {
    ACMEJNI.IOnLineLog_SendPDFDownload(swigCPtr, this, arg0, arg1, arg2, arg3, arg4);
  }

  public void SendDeviceStatusLog(EM_LOG_DEVICE_TYPE arg0, EM_LOG_DEVICE_STATUS arg1) {
    ACMEJNI.IOnLineLog_SendDeviceStatusLog(swigCPtr, this, arg0.swigValue(), arg1.swigValue());
  }

  public void SendDeviceRealTimeData(EM_LOG_DEVICE_TYPE arg0, EM_LOG_DEVICE_STATUS arg1, String arg2, String arg3) {
    ACMEJNI.IOnLineLog_SendDeviceRealTimeData(swigCPtr, this, arg0.swigValue(), arg1.swigValue(), arg2, arg3);
  }

  public void SendSpeakSpeedData(int arg0, int arg1) {
    ACMEJNI.IOnLineLog_SendSpeakSpeedData(swigCPtr, this, arg0, arg1);
  }

  public void LeaveClass(EM_LOG_STATUS arg0, int arg1) {
    ACMEJNI.IOnLineLog_LeaveClass(swigCPtr, this, arg0.swigValue(), arg1);
  }

  public void EndProgram() {
    ACMEJNI.IOnLineLog_EndProgram(swigCPtr, this);
  }

}

/*
 * Declares the native methods through which the Java wrappers in this package reach native code. A
 * native object is identified by its address, held in a long. Instance operations take that
 * address followed by the Java wrapper object. The new_ methods return a fresh address, and the
 * delete_ methods take only the address. The four numeric and one string array types share one set
 * of operations. The constant getters supply values for the Java constant and enum classes. The
 * IOnLineLog methods forward calls to the interface obtained from GetLogInterface.
 */
package ac.log.sdk;

public class ACMEJNI {
  /**
   * Each is read once by ACMEConstants to initialize its static fields; the values themselves live
   * only on the native side.
   */
  public final static native int FALSE_get();
  public final static native int TRUE_get();
  public final static native int CP_UTF8_get();
  public final static native int INVALID_HANDLE_VALUE_get();
  /**
   * Each array type has two creation overloads, one with no argument and one taking a long; both
   * return the address of the new native array.
   */
  public final static native long new_UInt64Array__SWIG_0();
  public final static native long new_UInt64Array__SWIG_1(long jarg1);
  /**
   * Size and capacity come back as long, while get and set take an int index, so positions beyond
   * the int range cannot be addressed from Java.
   */
  public final static native long UInt64Array_size(long jarg1, UInt64Array jarg1_);
  public final static native long UInt64Array_capacity(long jarg1, UInt64Array jarg1_);
  public final static native void UInt64Array_reserve(long jarg1, UInt64Array jarg1_, long jarg2);
  public final static native boolean UInt64Array_isEmpty(long jarg1, UInt64Array jarg1_);
  public final static native void UInt64Array_clear(long jarg1, UInt64Array jarg1_);
  /**
   * Unsigned 64-bit elements travel as BigInteger because values above Long.MAX_VALUE, for example
   * 2^64 - 1, do not fit in a Java long.
   */
  public final static native void UInt64Array_add(long jarg1, UInt64Array jarg1_, java.math.BigInteger jarg2);
  public final static native java.math.BigInteger UInt64Array_get(long jarg1, UInt64Array jarg1_, int jarg2);
  public final static native void UInt64Array_set(long jarg1, UInt64Array jarg1_, int jarg2, java.math.BigInteger jarg3);
  /**
   * Takes only the address, so the call does not need the wrapper object.
   */
  public final static native void delete_UInt64Array(long jarg1);
  public final static native long new_Int8Array__SWIG_0();
  public final static native long new_Int8Array__SWIG_1(long jarg1);
  public final static native long Int8Array_size(long jarg1, Int8Array jarg1_);
  public final static native long Int8Array_capacity(long jarg1, Int8Array jarg1_);
  public final static native void Int8Array_reserve(long jarg1, Int8Array jarg1_, long jarg2);
  public final static native boolean Int8Array_isEmpty(long jarg1, Int8Array jarg1_);
  public final static native void Int8Array_clear(long jarg1, Int8Array jarg1_);
  /**
   * Signed 8-bit elements map directly onto Java byte.
   */
  public final static native void Int8Array_add(long jarg1, Int8Array jarg1_, byte jarg2);
  public final static native byte Int8Array_get(long jarg1, Int8Array jarg1_, int jarg2);
  public final static native void Int8Array_set(long jarg1, Int8Array jarg1_, int jarg2, byte jarg3);
  public final static native void delete_Int8Array(long jarg1);
  public final static native long new_UInt8Array__SWIG_0();
  public final static native long new_UInt8Array__SWIG_1(long jarg1);
  public final static native long UInt8Array_size(long jarg1, UInt8Array jarg1_);
  public final static native long UInt8Array_capacity(long jarg1, UInt8Array jarg1_);
  public final static native void UInt8Array_reserve(long jarg1, UInt8Array jarg1_, long jarg2);
  public final static native boolean UInt8Array_isEmpty(long jarg1, UInt8Array jarg1_);
  public final static native void UInt8Array_clear(long jarg1, UInt8Array jarg1_);
  /**
   * Unsigned 8-bit elements use short, since values 128 to 255 exceed the signed byte range of
   * -128 to 127.
   */
  public final static native void UInt8Array_add(long jarg1, UInt8Array jarg1_, short jarg2);
  public final static native short UInt8Array_get(long jarg1, UInt8Array jarg1_, int jarg2);
  public final static native void UInt8Array_set(long jarg1, UInt8Array jarg1_, int jarg2, short jarg3);
  public final static native void delete_UInt8Array(long jarg1);
  public final static native long new_UInt16Array__SWIG_0();
  public final static native long new_UInt16Array__SWIG_1(long jarg1);
  public final static native long UInt16Array_size(long jarg1, UInt16Array jarg1_);
  public final static native long UInt16Array_capacity(long jarg1, UInt16Array jarg1_);
  public final static native void UInt16Array_reserve(long jarg1, UInt16Array jarg1_, long jarg2);
  public final static native boolean UInt16Array_isEmpty(long jarg1, UInt16Array jarg1_);
  public final static native void UInt16Array_clear(long jarg1, UInt16Array jarg1_);
  /**
   * Unsigned 16-bit elements use int for the same reason: 65535 is above the Java short maximum of
   * 32767.
   */
  public final static native void UInt16Array_add(long jarg1, UInt16Array jarg1_, int jarg2);
  public final static native int UInt16Array_get(long jarg1, UInt16Array jarg1_, int jarg2);
  public final static native void UInt16Array_set(long jarg1, UInt16Array jarg1_, int jarg2, int jarg3);
  public final static native void delete_UInt16Array(long jarg1);
  public final static native long new_StringArray__SWIG_0();
  public final static native long new_StringArray__SWIG_1(long jarg1);
  public final static native long StringArray_size(long jarg1, StringArray jarg1_);
  public final static native long StringArray_capacity(long jarg1, StringArray jarg1_);
  public final static native void StringArray_reserve(long jarg1, StringArray jarg1_, long jarg2);
  public final static native boolean StringArray_isEmpty(long jarg1, StringArray jarg1_);
  public final static native void StringArray_clear(long jarg1, StringArray jarg1_);
  /**
   * Strings cross the boundary as Java String objects, so any conversion to a native string
   * representation happens on the native side.
   */
  public final static native void StringArray_add(long jarg1, StringArray jarg1_, String jarg2);
  public final static native String StringArray_get(long jarg1, StringArray jarg1_, int jarg2);
  public final static native void StringArray_set(long jarg1, StringArray jarg1_, int jarg2, String jarg3);
  public final static native void delete_StringArray(long jarg1);
  /**
   * Returns the native interface address, with zero meaning none; ACME.GetLogInterface maps zero
   * to null.
   */
  public final static native long GetLogInterface();
  /**
   * These fetch native enum values; the three step getters below seed constants in
   * EM_CLASS_STEP_DEF.
   */
  public final static native int EM_PROGRMA_ST_START_get();
  public final static native int EM_PROGRMA_ST_EXIT_get();
  public final static native int EM_LOG_UOL_CLASSLIST_DATA_SOURCE_JS_get();
  public final static native int EM_CLASS_STEP_SVC_KICKED_get();
  public final static native int EM_CLASS_STEP_SDK_KICKED_get();
  public final static native int EM_CLASS_STEP_LEAVE_get();
  /**
   * Each IOnLineLog method takes the interface address and the wrapper first, then its own call
   * arguments.
   */
  public final static native void IOnLineLog_InitInfo(long jarg1, IOnLineLog jarg1_, long jarg2);
  public final static native void IOnLineLog_SwitchSDK(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void IOnLineLog_NetworkState(long jarg1, IOnLineLog jarg1_, int jarg2);
  public final static native void IOnLineLog_SendClientEnvInfo(long jarg1, IOnLineLog jarg1_);
  /**
   * The overload pairs ending in __SWIG_0 and __SWIG_1 differ only by one trailing argument, here
   * the third int, which the shorter form omits.
   */
  public final static native void IOnLineLog_UserOperate__SWIG_0(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native void IOnLineLog_UserOperate__SWIG_1(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3);
  public final static native void IOnLineLog_WebLogin__SWIG_0(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, String jarg4, int jarg5);
  public final static native void IOnLineLog_WebLogin__SWIG_1(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void IOnLineLog_SendACSVCLogin(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, boolean jarg4);
  public final static native void IOnLineLog_EnterClass(long jarg1, IOnLineLog jarg1_, long jarg2, int jarg3, int jarg4);
  public final static native void IOnLineLog_LeaveClass(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3);
  public final static native void IOnLineLog_ClassStep__SWIG_0(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native void IOnLineLog_ClassStep__SWIG_1(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3);
  public final static native void IOnLineLog_InitInfoSub(long jarg1, IOnLineLog jarg1_, int jarg2, String jarg3);
  public final static native void IOnLineLog_ProgramStepLog(long jarg1, IOnLineLog jarg1_, int jarg2, long jarg3);
  public final static native void IOnLineLog_SendACCrashDetail(long jarg1, IOnLineLog jarg1_, String jarg2, int jarg3);
  public final static native void IOnLineLog_EndProgram(long jarg1, IOnLineLog jarg1_);
  public final static native void IOnLineLog_SendRecordData(long jarg1, IOnLineLog jarg1_, int jarg2, String jarg3, String jarg4);
  public final static native void IOnLineLog_SendDeviceRealTimeData(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3, String jarg4, String jarg5);
  public final static native void IOnLineLog_SendDeviceStatusLog(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3);
  public final static native void IOnLineLog_SendParamSetting(long jarg1, IOnLineLog jarg1_, int jarg2, String jarg3, String jarg4);
  public final static native void IOnLineLog_SendSpeakSpeedData(long jarg1, IOnLineLog jarg1_, int jarg2, int jarg3);
  /**
   * The trailing argument is a BigInteger, so it can carry values beyond the range of long.
   */
  public final static native void IOnLineLog_SendInterfaceTime__SWIG_0(long jarg1, IOnLineLog jarg1_, int jarg2, long jarg3, String jarg4, int jarg5, java.math.BigInteger jarg6);
  public final static native void IOnLineLog_SendInterfaceTime__SWIG_1(long jarg1, IOnLineLog jarg1_, int jarg2, long jarg3, String jarg4, int jarg5);
  public final static native void IOnLineLog_SendPDFDownload(long jarg1, IOnLineLog jarg1_, long jarg2, int jarg3, String jarg4, long jarg5, java.math.BigInteger jarg6);
  /**
   * Takes only the interface address, like the array delete methods.
   */
  public final static native void delete_IOnLineLog(long jarg1);
}

/*
 * Opaque holder for a native map pointer, which IOnLineLog.InitInfo takes. It never frees that
 * memory and ignores its futureUse flag.
 */
package ac.log.sdk;

public class SWIGTYPE_p_std__mapT_EM_LOG_INFO_TYPE_std__string_const_R_t {
  private long swigCPtr;

  protected SWIGTYPE_p_std__mapT_EM_LOG_INFO_TYPE_std__string_const_R_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  /**
   * Leaves the pointer at 0, which getCPtr then passes on unchanged.
   */
  protected SWIGTYPE_p_std__mapT_EM_LOG_INFO_TYPE_std__string_const_R_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__mapT_EM_LOG_INFO_TYPE_std__string_const_R_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

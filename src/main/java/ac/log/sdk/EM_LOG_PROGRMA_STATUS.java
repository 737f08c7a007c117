/*
 * Defines a closed set of program-status constants, each holding an int code that
 * IOnLineLog.ProgramStepLog passes to native code. The START and EXIT constants take their codes
 * from ACMEJNI when the class loads. Each constant without an explicit code takes the code one
 * past the constant built before it. swigToEnum maps an int back to its constant.
 */
package ac.log.sdk;

public final class EM_LOG_PROGRMA_STATUS {
  public final static EM_LOG_PROGRMA_STATUS EM_PROGRMA_ST_START = new EM_LOG_PROGRMA_STATUS("EM_PROGRMA_ST_START", ACMEJNI.EM_PROGRMA_ST_START_get());
  /**
   * Numbered from swigNext, so its code is one more than START's native code; if
   * EM_PROGRMA_ST_START_get() returned 5, RESTART would be 6, SWITCHACC 7 and SVC_FORCE_LOGOUT 8.
   */
  public final static EM_LOG_PROGRMA_STATUS EM_PROGRMA_ST_RESTART = new EM_LOG_PROGRMA_STATUS("EM_PROGRMA_ST_RESTART");
  public final static EM_LOG_PROGRMA_STATUS EM_PROGRMA_ST_SWITCHACC = new EM_LOG_PROGRMA_STATUS("EM_PROGRMA_ST_SWITCHACC");
  public final static EM_LOG_PROGRMA_STATUS EM_PROGRMA_ST_SVC_FORCE_LOGOUT = new EM_LOG_PROGRMA_STATUS("EM_PROGRMA_ST_SVC_FORCE_LOGOUT");
  public final static EM_LOG_PROGRMA_STATUS EM_PROGRMA_ST_EXIT = new EM_LOG_PROGRMA_STATUS("EM_PROGRMA_ST_EXIT", ACMEJNI.EM_PROGRMA_ST_EXIT_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If two constants share a code, such as EXIT's native code landing on an earlier one, the
   * position check or the scan returns whichever matches first.
   */
  public static EM_LOG_PROGRMA_STATUS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_PROGRMA_STATUS.class + " with value " + swigValue);
  }

  private EM_LOG_PROGRMA_STATUS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EM_LOG_PROGRMA_STATUS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_LOG_PROGRMA_STATUS(String swigName, EM_LOG_PROGRMA_STATUS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must stay declared after the constants: static initializers run in textual order, so an
   * earlier array would hold nulls.
   */
  private static EM_LOG_PROGRMA_STATUS[] swigValues = { EM_PROGRMA_ST_START, EM_PROGRMA_ST_RESTART, EM_PROGRMA_ST_SWITCHACC, EM_PROGRMA_ST_SVC_FORCE_LOGOUT, EM_PROGRMA_ST_EXIT };
  /**
   * This "= 0" runs only after every constant is built, while the constructors read the default 0;
   * since the constructors are private and only called above, resetting it changes no code.
   */
  private static int swigNext = 0;
}

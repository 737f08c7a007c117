/*
 * Three outcome constants passed as ints with many IOnLineLog calls; having no explicit codes,
 * they number 0, 1 and 2 in declaration order.
 */
package ac.log.sdk;

public final class EM_LOG_STATUS {
  public final static EM_LOG_STATUS EM_LOG_SUCC = new EM_LOG_STATUS("EM_LOG_SUCC");
  public final static EM_LOG_STATUS EM_LOG_ERR = new EM_LOG_STATUS("EM_LOG_ERR");
  public final static EM_LOG_STATUS EM_EXCEPTION = new EM_LOG_STATUS("EM_EXCEPTION");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array position first, then scans; for example, 1 returns EM_LOG_ERR at once, while 3
   * or -1 fail both checks and throw IllegalArgumentException.
   */
  public static EM_LOG_STATUS swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_STATUS.class + " with value " + swigValue);
  }

  private EM_LOG_STATUS(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EM_LOG_STATUS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Gives the new constant the same code as an existing one and resumes numbering after it.
   */
  private EM_LOG_STATUS(String swigName, EM_LOG_STATUS swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static EM_LOG_STATUS[] swigValues = { EM_LOG_SUCC, EM_LOG_ERR, EM_EXCEPTION };
  private static int swigNext = 0;
}

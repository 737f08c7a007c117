/*
 * Three constants whose codes start at the native code for the JS constant and then count up by
 * one. swigToEnum turns such an int back into its constant.
 */
package ac.log.sdk;

public final class EM_LOG_USER_OPERATE_RESULT {
  public final static EM_LOG_USER_OPERATE_RESULT EM_LOG_UOL_CLASSLIST_DATA_SOURCE_JS = new EM_LOG_USER_OPERATE_RESULT("EM_LOG_UOL_CLASSLIST_DATA_SOURCE_JS", ACMEJNI.EM_LOG_UOL_CLASSLIST_DATA_SOURCE_JS_get());
  /**
   * Follows the first code: if the native JS code were 2, PHP would be 3 and SVC 4.
   */
  public final static EM_LOG_USER_OPERATE_RESULT EM_LOG_UOL_CLASSLIST_DATA_SOURCE_PHP = new EM_LOG_USER_OPERATE_RESULT("EM_LOG_UOL_CLASSLIST_DATA_SOURCE_PHP");
  public final static EM_LOG_USER_OPERATE_RESULT EM_LOG_UOL_CLASSLIST_DATA_SOURCE_SVC = new EM_LOG_USER_OPERATE_RESULT("EM_LOG_UOL_CLASSLIST_DATA_SOURCE_SVC");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The position shortcut works only when the first code is 0; with JS at 2, a value of 3 fails
   * the check 3 < 3, so the loop finds PHP instead.
   */
  public static EM_LOG_USER_OPERATE_RESULT swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_USER_OPERATE_RESULT.class + " with value " + swigValue);
  }

  private EM_LOG_USER_OPERATE_RESULT(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Moves swigNext past the given code, so constants declared after this one continue counting
   * from it.
   */
  private EM_LOG_USER_OPERATE_RESULT(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_LOG_USER_OPERATE_RESULT(String swigName, EM_LOG_USER_OPERATE_RESULT swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static EM_LOG_USER_OPERATE_RESULT[] swigValues = { EM_LOG_UOL_CLASSLIST_DATA_SOURCE_JS, EM_LOG_UOL_CLASSLIST_DATA_SOURCE_PHP, EM_LOG_UOL_CLASSLIST_DATA_SOURCE_SVC };
  private static int swigNext = 0;
}

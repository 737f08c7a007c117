/*
 * Defines four login-type constants in an enum-like pattern, each with a name and an int value.
 * Every constant uses the name-only constructor, so the values run 0 to 3 in declaration order.
 */
package ac.log.sdk;

public final class EM_LOGIN_TYPE {
  public final static EM_LOGIN_TYPE EM_LOGIN_TYPE_LOGIN = new EM_LOGIN_TYPE("EM_LOGIN_TYPE_LOGIN");
  public final static EM_LOGIN_TYPE EM_LOGIN_TYPE_RELOGIN = new EM_LOGIN_TYPE("EM_LOGIN_TYPE_RELOGIN");
  public final static EM_LOGIN_TYPE EM_LOGIN_TYPE_LOGOUT = new EM_LOGIN_TYPE("EM_LOGIN_TYPE_LOGOUT");
  public final static EM_LOGIN_TYPE EM_LOGIN_TYPE_LOGIN_TOKEN = new EM_LOGIN_TYPE("EM_LOGIN_TYPE_LOGIN_TOKEN");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Each value equals its array position, so values 0 to 3 return through the first check; any
   * other value finds no match in the scan and throws IllegalArgumentException.
   */
  public static EM_LOGIN_TYPE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOGIN_TYPE.class + " with value " + swigValue);
  }

  private EM_LOGIN_TYPE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EM_LOGIN_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_LOGIN_TYPE(String swigName, EM_LOGIN_TYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  /**
   * The array lists the constants in declaration order, which keeps each index equal to its value.
   */
  private static EM_LOGIN_TYPE[] swigValues = { EM_LOGIN_TYPE_LOGIN, EM_LOGIN_TYPE_RELOGIN, EM_LOGIN_TYPE_LOGOUT, EM_LOGIN_TYPE_LOGIN_TOKEN };
}

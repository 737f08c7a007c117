/*
 * Seven server constants numbered 0 to 6 in declaration order, each pairing its name with an int
 * code. swigToEnum finds the constant for an int, and toString gives back the declared name.
 */
package ac.log.sdk;

public final class EM_SERVER_NAME {
  /**
   * Inserting a constant anywhere but at the end shifts the codes of every later one, changing the
   * ints that swigValue() returns for them.
   */
  public final static EM_SERVER_NAME EM_SERVER_WEB = new EM_SERVER_NAME("EM_SERVER_WEB");
  public final static EM_SERVER_NAME EM_SERVER_SVC = new EM_SERVER_NAME("EM_SERVER_SVC");
  public final static EM_SERVER_NAME EM_SERVER_SDK_YY = new EM_SERVER_NAME("EM_SERVER_SDK_YY");
  public final static EM_SERVER_NAME EM_SERVER_SDK_QQ = new EM_SERVER_NAME("EM_SERVER_SDK_QQ");
  public final static EM_SERVER_NAME EM_SERVER_SDK_AGORA = new EM_SERVER_NAME("EM_SERVER_SDK_AGORA");
  public final static EM_SERVER_NAME EM_SERVER_SDK_ACME = new EM_SERVER_NAME("EM_SERVER_SDK_ACME");
  public final static EM_SERVER_NAME EM_SERVER_SDK_ACME_NEW = new EM_SERVER_NAME("EM_SERVER_SDK_ACME_NEW");

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the declared name, not the numeric code.
   */
  public String toString() {
    return swigName;
  }

  /**
   * For example, 4 passes the position check and returns EM_SERVER_SDK_AGORA; 7 fails both the
   * check and the scan and throws IllegalArgumentException.
   */
  public static EM_SERVER_NAME swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_SERVER_NAME.class + " with value " + swigValue);
  }

  private EM_SERVER_NAME(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EM_SERVER_NAME(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_SERVER_NAME(String swigName, EM_SERVER_NAME swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must follow the constants and keep their order, or the position shortcut in swigToEnum misses
   * and every lookup falls back to the scan.
   */
  private static EM_SERVER_NAME[] swigValues = { EM_SERVER_WEB, EM_SERVER_SVC, EM_SERVER_SDK_YY, EM_SERVER_SDK_QQ, EM_SERVER_SDK_AGORA, EM_SERVER_SDK_ACME, EM_SERVER_SDK_ACME_NEW };
  private static int swigNext = 0;
}

/*
 * Defines thirteen interface-type constants, from EM_LOG_TYPE_WEB_LOGIN to
 * EM_LOG_TYPE_QUICK_OPEN_COURSE, each with a name and an integer code. Codes run from 0 to 12 in
 * declaration order, taken from the shared counter swigNext during class initialization.
 * swigToEnum returns the constant for a code, and swigValue and toString expose a constant's code
 * and name.
 */
package ac.log.sdk;

@SuppressWarnings("unused") public final class  EM_LOG_INTERFACE_TYPE {
  /**
   * Declaration order sets the codes: EM_LOG_TYPE_WEB_LOGIN is 0, EM_LOG_TYPE_B2S_IEINIT is 5, and
   * EM_LOG_TYPE_QUICK_OPEN_COURSE is 12.
   */
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_WEB_LOGIN = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_WEB_LOGIN");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_SVC_LOGIN = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_SVC_LOGIN");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_MY_SCHEDULE = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_MY_SCHEDULE");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_OPENCALSS = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_OPENCALSS");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_SMALLCLASS = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_SMALLCLASS");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_B2S_IEINIT = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_B2S_IEINIT");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_B2S_IEOPENURL = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_B2S_IEOPENURL");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_FOLLOWLIST = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_FOLLOWLIST");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_URL_INTERFACE = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_URL_INTERFACE");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_SVC_ENTERROOM = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_SVC_ENTERROOM");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_SDK_ENTERROOM = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_SDK_ENTERROOM");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_SDK_LOGIN = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_SDK_LOGIN");
  public final static EM_LOG_INTERFACE_TYPE EM_LOG_TYPE_QUICK_OPEN_COURSE = new EM_LOG_INTERFACE_TYPE("EM_LOG_TYPE_QUICK_OPEN_COURSE");

  /**
   * Gives the integer code, for example 9 for EM_LOG_TYPE_SVC_ENTERROOM.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Gives the exact field name, spelling included, such as "EM_LOG_TYPE_OPENCALSS".
   */
  public String toString() {
    return swigName;
  }

  public static EM_LOG_INTERFACE_TYPE swigToEnum(int swigValue) {
    // Checks bounds before indexing so that out-of-range codes cannot raise an array index error;
    // swigToEnum(7) returns EM_LOG_TYPE_FOLLOWLIST directly.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback for codes whose table slot does not match them; for 13 or -1 it finds nothing.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // The message names the class and the rejected code.
    throw new IllegalArgumentException("No enum " + EM_LOG_INTERFACE_TYPE.class + " with value " + swigValue);
  }

  private EM_LOG_INTERFACE_TYPE(String swigName) {
    this.swigName = swigName;
    // Each call advances the counter, so the thirteen constants receive 0 to 12 in turn.
    this.swigValue = swigNext++;
  }

  private EM_LOG_INTERFACE_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Later constants continue counting from this explicit value.
    swigNext = swigValue+1;
  }

  private EM_LOG_INTERFACE_TYPE(String swigName, EM_LOG_INTERFACE_TYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Keeping this array in declaration order keeps each code equal to its index.
   */
  private static EM_LOG_INTERFACE_TYPE[] swigValues = { EM_LOG_TYPE_WEB_LOGIN, EM_LOG_TYPE_SVC_LOGIN, EM_LOG_TYPE_MY_SCHEDULE, EM_LOG_TYPE_OPENCALSS, EM_LOG_TYPE_SMALLCLASS, EM_LOG_TYPE_B2S_IEINIT, EM_LOG_TYPE_B2S_IEOPENURL, EM_LOG_TYPE_FOLLOWLIST, EM_LOG_TYPE_URL_INTERFACE, EM_LOG_TYPE_SVC_ENTERROOM, EM_LOG_TYPE_SDK_ENTERROOM, EM_LOG_TYPE_SDK_LOGIN, EM_LOG_TYPE_QUICK_OPEN_COURSE };
  /**
   * Runs after the constants are built, resetting the counter to 0 once numbering is done.
   */
  private static int swigNext = 0;
}

/*
 * Defines three network-state constants, for lost, recovered and down, with codes 0, 1 and 2 in
 * declaration order. swigToEnum maps a code back to its constant.
 */
package ac.log.sdk;

@SuppressWarnings("unused") public final class  EM_LOG_NSTSTATE_TYPE {
  public final static EM_LOG_NSTSTATE_TYPE EM_LOG_NS_TYPE_NETLOST = new EM_LOG_NSTSTATE_TYPE("EM_LOG_NS_TYPE_NETLOST");
  public final static EM_LOG_NSTSTATE_TYPE EM_LOG_NS_TYPE_NETRECOVER = new EM_LOG_NSTSTATE_TYPE("EM_LOG_NS_TYPE_NETRECOVER");
  public final static EM_LOG_NSTSTATE_TYPE EM_LOG_NS_TYPE_NETDOWN = new EM_LOG_NSTSTATE_TYPE("EM_LOG_NS_TYPE_NETDOWN");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static EM_LOG_NSTSTATE_TYPE swigToEnum(int swigValue) {
    // swigToEnum(2) returns EM_LOG_NS_TYPE_NETDOWN by direct index; 3 or any negative code ends in
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_NSTSTATE_TYPE.class + " with value " + swigValue);
  }

  private EM_LOG_NSTSTATE_TYPE(String swigName) {
    this.swigName = swigName;
    // EM_LOG_NS_TYPE_NETLOST takes 0, and each later constant takes the next value.
    this.swigValue = swigNext++;
  }

  private EM_LOG_NSTSTATE_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_LOG_NSTSTATE_TYPE(String swigName, EM_LOG_NSTSTATE_TYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    // Reuses another constant's code, and any constant declared after it numbers from there.
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * The order matches the codes 0 to 2, so the direct index in swigToEnum always finds these
   * constants.
   */
  private static EM_LOG_NSTSTATE_TYPE[] swigValues = { EM_LOG_NS_TYPE_NETLOST, EM_LOG_NS_TYPE_NETRECOVER, EM_LOG_NS_TYPE_NETDOWN };
  /**
   * Executes only after all three constants exist, so they were numbered from the default 0.
   */
  private static int swigNext = 0;
}

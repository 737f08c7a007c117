/*
 * Defines five device-type constants, from microphone to memory, with codes 0 to 4 taken in
 * declaration order from the counter swigNext. swigToEnum turns a code back into its constant.
 */
package ac.log.sdk;

@SuppressWarnings("unused") public final class  EM_LOG_DEVICE_TYPE {
  public final static EM_LOG_DEVICE_TYPE EM_LOG_DEVICE_MIC = new EM_LOG_DEVICE_TYPE("EM_LOG_DEVICE_MIC");
  public final static EM_LOG_DEVICE_TYPE EM_LOG_DEVICE_VIDEO = new EM_LOG_DEVICE_TYPE("EM_LOG_DEVICE_VIDEO");
  public final static EM_LOG_DEVICE_TYPE EM_LOG_DEVICE_SPEAKER = new EM_LOG_DEVICE_TYPE("EM_LOG_DEVICE_SPEAKER");
  public final static EM_LOG_DEVICE_TYPE EM_LOG_DEVICE_CPU = new EM_LOG_DEVICE_TYPE("EM_LOG_DEVICE_CPU");
  public final static EM_LOG_DEVICE_TYPE EM_LOG_DEVICE_MEMORY = new EM_LOG_DEVICE_TYPE("EM_LOG_DEVICE_MEMORY");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static EM_LOG_DEVICE_TYPE swigToEnum(int swigValue) {
    // swigToEnum(3) returns EM_LOG_DEVICE_CPU through the direct index, while 5 or any negative
    // code skips this branch and the scan, and so throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_DEVICE_TYPE.class + " with value " + swigValue);
  }

  private EM_LOG_DEVICE_TYPE(String swigName) {
    this.swigName = swigName;
    // Gives EM_LOG_DEVICE_MIC 0 and EM_LOG_DEVICE_MEMORY 4, because the constants are built top to
    // bottom.
    this.swigValue = swigNext++;
  }

  private EM_LOG_DEVICE_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_LOG_DEVICE_TYPE(String swigName, EM_LOG_DEVICE_TYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * The array order must match the declaration order, or lookups lose the direct-index fast path
   * and fall back to scanning.
   */
  private static EM_LOG_DEVICE_TYPE[] swigValues = { EM_LOG_DEVICE_MIC, EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_SPEAKER, EM_LOG_DEVICE_CPU, EM_LOG_DEVICE_MEMORY };
  /**
   * The constants are built before this line runs, while the counter still holds its default 0.
   */
  private static int swigNext = 0;
}

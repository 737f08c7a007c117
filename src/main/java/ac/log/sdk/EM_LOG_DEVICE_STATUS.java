/*
 * Defines twelve fixed device-status constants, each pairing its own field name with an integer
 * code, and converts between the two. Each constant takes its code from the shared counter
 * swigNext in declaration order, so codes run from 0 to 11. swigToEnum maps a code back to its
 * constant through the swigValues table.
 */
package ac.log.sdk;

@SuppressWarnings("unused") public final class  EM_LOG_DEVICE_STATUS {
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVCIE_NORMA = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVCIE_NORMA");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVCIE_NOFOUND = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVCIE_NOFOUND");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVCIE_OCCUPANCY = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVCIE_OCCUPANCY");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_PAUSE = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_PAUSE");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVCIE_RESUME = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVCIE_RESUME");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_GETERR = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_GETERR");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_VOL_LW = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_VOL_LW");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_RATE_HI = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_RATE_HI");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_CONNECTERR = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_CONNECTERR");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_NOCONNECT = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_NOCONNECT");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_VIDEO_SUBSCIBE = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_VIDEO_SUBSCIBE");
  public final static EM_LOG_DEVICE_STATUS EM_LOG_DEVICE_VIDEO_NOSUBS = new EM_LOG_DEVICE_STATUS("EM_LOG_DEVICE_VIDEO_NOSUBS");

  /**
   * Returns the code fixed at construction, for example 3 for EM_LOG_DEVICE_PAUSE.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Yields the constant's own field name, such as "EM_LOG_DEVICE_GETERR" for code 5.
   */
  public String toString() {
    return swigName;
  }

  public static EM_LOG_DEVICE_STATUS swigToEnum(int swigValue) {
    // Direct indexing works here because every constant sits in swigValues at the position equal
    // to its code, so swigToEnum(8) returns EM_LOG_DEVICE_CONNECTERR without a scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The linear scan catches codes whose table slot does not match; codes outside 0 to 11, such
    // as 12 or -1, fall through to the exception.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_DEVICE_STATUS.class + " with value " + swigValue);
  }

  private EM_LOG_DEVICE_STATUS(String swigName) {
    this.swigName = swigName;
    // Post-increment gives this constant the current counter value and leaves one more for the
    // next constant declared.
    this.swigValue = swigNext++;
  }

  private EM_LOG_DEVICE_STATUS(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Any constant declared after this one continues numbering from the explicit value plus one.
    swigNext = swigValue+1;
  }

  private EM_LOG_DEVICE_STATUS(String swigName, EM_LOG_DEVICE_STATUS swigEnum) {
    this.swigName = swigName;
    // Gives the new constant the same code as an existing one, so swigToEnum returns whichever
    // holder of that code it finds first.
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static EM_LOG_DEVICE_STATUS[] swigValues = { EM_LOG_DEVCIE_NORMA, EM_LOG_DEVCIE_NOFOUND, EM_LOG_DEVCIE_OCCUPANCY, EM_LOG_DEVICE_PAUSE, EM_LOG_DEVCIE_RESUME, EM_LOG_DEVICE_GETERR, EM_LOG_DEVICE_VOL_LW, EM_LOG_DEVICE_RATE_HI, EM_LOG_DEVICE_CONNECTERR, EM_LOG_DEVICE_NOCONNECT, EM_LOG_DEVICE_VIDEO_SUBSCIBE, EM_LOG_DEVICE_VIDEO_NOSUBS };
  /**
   * Static initializers run in textual order, so the constants above are built while swigNext
   * still holds its default 0; this initializer then sets it back to 0 once all constants exist.
   */
  private static int swigNext = 0;
}

/*
 * Defines a fixed set of class-step constants in the pattern of an enum, each pairing a name with
 * an int value that must match native code. Three constants take their values from native getters.
 * The others number themselves from the counter swigNext, so EM_CLASS_STEP_ENETR is 0,
 * EM_CLASS_STEP_SDK_RECONN is 1, and EM_CLASS_STEP_LEAVE_SUCC is one more than the native value of
 * EM_CLASS_STEP_LEAVE.
 */
package ac.log.sdk;

public final class EM_CLASS_STEP_DEF {
  public final static EM_CLASS_STEP_DEF EM_CLASS_STEP_ENETR = new EM_CLASS_STEP_DEF("EM_CLASS_STEP_ENETR");
  public final static EM_CLASS_STEP_DEF EM_CLASS_STEP_SDK_RECONN = new EM_CLASS_STEP_DEF("EM_CLASS_STEP_SDK_RECONN");
  public final static EM_CLASS_STEP_DEF EM_CLASS_STEP_SVC_KICKED = new EM_CLASS_STEP_DEF("EM_CLASS_STEP_SVC_KICKED", ACMEJNI.EM_CLASS_STEP_SVC_KICKED_get());
  public final static EM_CLASS_STEP_DEF EM_CLASS_STEP_SDK_KICKED = new EM_CLASS_STEP_DEF("EM_CLASS_STEP_SDK_KICKED", ACMEJNI.EM_CLASS_STEP_SDK_KICKED_get());
  public final static EM_CLASS_STEP_DEF EM_CLASS_STEP_LEAVE = new EM_CLASS_STEP_DEF("EM_CLASS_STEP_LEAVE", ACMEJNI.EM_CLASS_STEP_LEAVE_get());
  public final static EM_CLASS_STEP_DEF EM_CLASS_STEP_LEAVE_SUCC = new EM_CLASS_STEP_DEF("EM_CLASS_STEP_LEAVE_SUCC");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, then scans every constant, so native values that
   * differ from their positions still resolve; an unmatched value throws.
   */
  public static EM_CLASS_STEP_DEF swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_CLASS_STEP_DEF.class + " with value " + swigValue);
  }

  private EM_CLASS_STEP_DEF(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Moves the counter to one past the explicit value, so a following name-only constant continues
   * from it.
   */
  private EM_CLASS_STEP_DEF(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_CLASS_STEP_DEF(String swigName, EM_CLASS_STEP_DEF swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Static fields initialize in textual order, so the constants above are built before this line
   * runs, and swigValues below sees them all non-null.
   */
  private static int swigNext = 0;
  private static EM_CLASS_STEP_DEF[] swigValues = { EM_CLASS_STEP_ENETR, EM_CLASS_STEP_SDK_RECONN, EM_CLASS_STEP_SVC_KICKED, EM_CLASS_STEP_SDK_KICKED, EM_CLASS_STEP_LEAVE, EM_CLASS_STEP_LEAVE_SUCC };
}

/*
 * Five switch-mode constants numbered 0 to 4 in declaration order; IOnLineLog.SwitchSDK passes
 * them as ints, and swigToEnum turns such an int back into a constant.
 */
package ac.log.sdk;

public final class EM_SDK_SWITCH_MODE {
  public final static EM_SDK_SWITCH_MODE EM_LOG_NOT_SWITCH = new EM_SDK_SWITCH_MODE("EM_LOG_NOT_SWITCH");
  public final static EM_SDK_SWITCH_MODE EM_LOG_ENTER_AV_ROOM = new EM_SDK_SWITCH_MODE("EM_LOG_ENTER_AV_ROOM");
  public final static EM_SDK_SWITCH_MODE EM_LOG_MANUAL_SWITCH = new EM_SDK_SWITCH_MODE("EM_LOG_MANUAL_SWITCH");
  public final static EM_SDK_SWITCH_MODE EM_LOG_AUTO_SWITCH = new EM_SDK_SWITCH_MODE("EM_LOG_AUTO_SWITCH");
  public final static EM_SDK_SWITCH_MODE EM_LOG_REBOOT_SDK = new EM_SDK_SWITCH_MODE("EM_LOG_REBOOT_SDK");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Each code here equals its array position, so any value from 0 to 4 is found by the first
   * check, for example 3 gives EM_LOG_AUTO_SWITCH; any other value falls through the loop and
   * throws.
   */
  public static EM_SDK_SWITCH_MODE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_SDK_SWITCH_MODE.class + " with value " + swigValue);
  }

  /**
   * Takes the running counter and then advances it, so the order of the declarations above fixes
   * each code.
   */
  private EM_SDK_SWITCH_MODE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EM_SDK_SWITCH_MODE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EM_SDK_SWITCH_MODE(String swigName, EM_SDK_SWITCH_MODE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Listed in the same order as the declarations so that position i holds the constant with code
   * i.
   */
  private static EM_SDK_SWITCH_MODE[] swigValues = { EM_LOG_NOT_SWITCH, EM_LOG_ENTER_AV_ROOM, EM_LOG_MANUAL_SWITCH, EM_LOG_AUTO_SWITCH, EM_LOG_REBOOT_SDK };
  private static int swigNext = 0;
}

/*
 * Fixed set of five session-state constants, each pairing a name, returned by toString, with an
 * int code from swigValue; swigToEnum maps a code back to its constant.
 */
package com.gardenor.blitz;

public final class SessionState {
  public final static SessionState SESSION_STATE_INIT = new SessionState("SESSION_STATE_INIT");
  public final static SessionState SESSION_STATE_ENTERING = new SessionState("SESSION_STATE_ENTERING");
  public final static SessionState SESSION_STATE_ENTERED = new SessionState("SESSION_STATE_ENTERED");
  public final static SessionState SESSION_STATE_LEAVE = new SessionState("SESSION_STATE_LEAVE");
  public final static SessionState SESSION_STATE_ERROR = new SessionState("SESSION_STATE_ERROR");
  
  public final int swigValue() {
    return swigValue;
  }
  
  public String toString() {
    return swigName;
  }
  
  /**
   * Tries the code as an array index first, which works while codes match declaration positions
   * (INIT is 0 and ERROR is 4, so 3 returns LEAVE directly), then scans linearly, and throws
   * IllegalArgumentException for a code matching no constant, such as 5 or -1.
   */
  public static SessionState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SessionState.class + " with value " + swigValue);
  }
  
  private SessionState(String swigName) {
    this.swigName = swigName;
    // A constant declared with only a name takes the code one past the previous constant's,
    // starting from 0.
    swigValue = swigNext++;
  }
  
  private SessionState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }
  
  private SessionState(String swigName, SessionState swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }
  
  private static SessionState[] swigValues = { SESSION_STATE_INIT, SESSION_STATE_ENTERING, SESSION_STATE_ENTERED, SESSION_STATE_LEAVE, SESSION_STATE_ERROR };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

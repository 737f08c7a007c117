package com.gardenor.blitz;

/**
 * Types of messages sent through MediaEngine.SendMsg and received as EngineSessionMessageEvent.
 */
public final class MSG_TYPE {
  public final static MSG_TYPE TYPE_VOICE_EVALUATE = new MSG_TYPE("TYPE_VOICE_EVALUATE");
  public final static MSG_TYPE TYPE_VOICE_EVALUATE_RESULT = new MSG_TYPE("TYPE_VOICE_EVALUATE_RESULT");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MSG_TYPE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSG_TYPE.class + " with value " + swigValue);
  }

  private MSG_TYPE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSG_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private static MSG_TYPE[] swigValues = { TYPE_VOICE_EVALUATE, TYPE_VOICE_EVALUATE_RESULT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

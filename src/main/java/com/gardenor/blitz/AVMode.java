package com.gardenor.blitz;

/**
 * Session mode: real-time two-way media, or live (one-way) streaming.
 */
public final class AVMode {
  public final static AVMode AV_MODE_REALTIME = new AVMode("AV_MODE_REALTIME");
  public final static AVMode AV_MODE_LIVE = new AVMode("AV_MODE_LIVE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static AVMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + AVMode.class + " with value " + swigValue);
  }

  private AVMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private AVMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private static AVMode[] swigValues = { AV_MODE_REALTIME, AV_MODE_LIVE };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

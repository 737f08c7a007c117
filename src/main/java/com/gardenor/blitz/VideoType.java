package com.gardenor.blitz;

/**
 * Video frame formats for external capture and render.
 */
public final class VideoType {
  public final static VideoType kI420 = new VideoType("kI420", 1);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static VideoType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + VideoType.class + " with value " + swigValue);
  }

  private VideoType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private VideoType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private static VideoType[] swigValues = { kI420 };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

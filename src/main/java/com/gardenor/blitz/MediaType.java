package com.gardenor.blitz;

/**
 * Kind of media that a publish status event is about.
 */
public final class MediaType {
  public final static MediaType MediaType_Audio = new MediaType("MediaType_Audio");
  public final static MediaType MediaType_Video = new MediaType("MediaType_Video");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MediaType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MediaType.class + " with value " + swigValue);
  }

  private MediaType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MediaType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private static MediaType[] swigValues = { MediaType_Audio, MediaType_Video };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

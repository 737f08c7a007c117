/*
 * A type-safe enumeration of publish states, start and stop, each with a name and an int code
 * passed to native code. Codes are taken from swigNext in declaration order, so start is 0 and
 * stop is 1. swigToEnum reverses the mapping, and the action getter of the publish-status event
 * uses it.
 */
package com.gardenor.blitz;

public final class MediaPublishStatus {
  public final static MediaPublishStatus MediaPublishStatusStart = new MediaPublishStatus("MediaPublishStatusStart");
  public final static MediaPublishStatus MediaPublishStatusStop = new MediaPublishStatus("MediaPublishStatusStop");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MediaPublishStatus swigToEnum(int swigValue) {
    // Fast path when the code equals its index, so 1 returns MediaPublishStatusStop directly.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // An out-of-range code such as -1 or 5 finds no match in the scan and throws.
    throw new IllegalArgumentException("No enum " + MediaPublishStatus.class + " with value " + swigValue);
  }

  private MediaPublishStatus(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MediaPublishStatus(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Makes an alias that shares the code of an existing constant, and later name-only constants
   * continue from that code plus one.
   */
  private MediaPublishStatus(String swigName, MediaPublishStatus swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static MediaPublishStatus[] swigValues = { MediaPublishStatusStart, MediaPublishStatusStop };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

package com.gardenor.blitz;

/**
 * Which audio stream EnableAudioDataCallback taps.
 */
public final class ProcessingTypes {
  public final static ProcessingTypes kRecordingAllChannelsMixed = new ProcessingTypes("kRecordingAllChannelsMixed", 3);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ProcessingTypes swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ProcessingTypes.class + " with value " + swigValue);
  }

  private ProcessingTypes(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ProcessingTypes(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private static ProcessingTypes[] swigValues = { kRecordingAllChannelsMixed };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

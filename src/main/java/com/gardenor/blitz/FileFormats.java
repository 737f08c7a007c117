package com.gardenor.blitz;

/**
 * Audio file formats for StartPlayFile.
 */
public final class FileFormats {
  public final static FileFormats kFileFormatWavFile = new FileFormats("kFileFormatWavFile", 1);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static FileFormats swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + FileFormats.class + " with value " + swigValue);
  }

  private FileFormats(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private FileFormats(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private static FileFormats[] swigValues = { kFileFormatWavFile };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

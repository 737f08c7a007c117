/*
 * Fixed set of four rotation constants, each with a name returned by toString and an int code from
 * swigValue; swigToEnum maps a code back to its constant.
 */
package com.gardenor.blitz;

public final class VideoRotation {
  public final static VideoRotation VideoRotation_LandscapeRight = new VideoRotation("VideoRotation_LandscapeRight");
  public final static VideoRotation VideoRotation_Portrait = new VideoRotation("VideoRotation_Portrait");
  public final static VideoRotation VideoRotation_LandscapeLeft = new VideoRotation("VideoRotation_LandscapeLeft");
  public final static VideoRotation VideoRotation_PortraitUpsideDown = new VideoRotation("VideoRotation_PortraitUpsideDown");
  
  public final int swigValue() {
    return swigValue;
  }
  
  public String toString() {
    return swigName;
  }
  
  /**
   * Index lookup succeeds while codes equal declaration positions, so 2 gives LandscapeLeft;
   * otherwise a linear scan runs, and an unmatched code such as 4 throws IllegalArgumentException.
   */
  public static VideoRotation swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + VideoRotation.class + " with value " + swigValue);
  }
  
  private VideoRotation(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }
  
  private VideoRotation(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }
  
  private VideoRotation(String swigName, VideoRotation swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }
  
  private static VideoRotation[] swigValues = { VideoRotation_LandscapeRight, VideoRotation_Portrait, VideoRotation_LandscapeLeft, VideoRotation_PortraitUpsideDown };
  /**
   * Static initializers run in textual order, so the constants above are built while this is still
   * at its default 0, giving them codes 0 to 3; this initializer then sets it back to 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

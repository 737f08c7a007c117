/*
 * A type-safe enumeration of three media config options, each holding a name and an int code that
 * is passed to native code. Codes come from the shared counter swigNext: the name-only constructor
 * takes its value and then increments it, so declaration order gives CONFIG_AGC 0, CONFIG_ACE 1
 * and CONFIG_NS 2. swigToEnum maps a code back to its constant.
 */
package ac.blitz.acme;

public final class MediaConfig {
  public final static MediaConfig CONFIG_AGC = new MediaConfig("CONFIG_AGC");
  public final static MediaConfig CONFIG_ACE = new MediaConfig("CONFIG_ACE");
  public final static MediaConfig CONFIG_NS = new MediaConfig("CONFIG_NS");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MediaConfig swigToEnum(int swigValue) {
    // Fast path for when a code equals its array position, so 2 returns swigValues[2], which is
    // CONFIG_NS.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The linear scan covers constants whose code differs from their index, and an unmatched code
    // such as 7 falls through to the exception.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MediaConfig.class + " with value " + swigValue);
  }

  private MediaConfig(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MediaConfig(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // A constant given an explicit code makes later name-only constants continue from that code
    // plus one.
    swigNext = swigValue+1;
  }

  private MediaConfig(String swigName, MediaConfig swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static MediaConfig[] swigValues = { CONFIG_AGC, CONFIG_ACE, CONFIG_NS };
  /**
   * The constants above are initialised earlier in the text, so they run while swigNext still
   * holds its default 0, and this reset to 0 only affects later use.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

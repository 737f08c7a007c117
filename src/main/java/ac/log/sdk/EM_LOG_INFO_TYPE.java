/*
 * Defines fifteen info-type constants, each holding a name and an integer code from 0 to 14, in
 * the order declared. The codes come from the shared counter swigNext as the constants are built.
 * swigToEnum looks a code up in the swigValues table and throws for codes that match no constant.
 */
package ac.log.sdk;

@SuppressWarnings("unused") public final class  EM_LOG_INFO_TYPE {
  /**
   * The first constant built gets code 0, and each later one gets the next integer;
   * EM_LOG_IT_SDK_VER ends at 14.
   */
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_UUID = new EM_LOG_INFO_TYPE("EM_LOG_IT_UUID");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_IP = new EM_LOG_INFO_TYPE("EM_LOG_IT_IP");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_OS = new EM_LOG_INFO_TYPE("EM_LOG_IT_OS");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_MAC = new EM_LOG_INFO_TYPE("EM_LOG_IT_MAC");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_CPU = new EM_LOG_INFO_TYPE("EM_LOG_IT_CPU");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_LANGUAGE = new EM_LOG_INFO_TYPE("EM_LOG_IT_LANGUAGE");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_GRAPHICS = new EM_LOG_INFO_TYPE("EM_LOG_IT_GRAPHICS");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_MEMORY = new EM_LOG_INFO_TYPE("EM_LOG_IT_MEMORY");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_CLIENTTYPE = new EM_LOG_INFO_TYPE("EM_LOG_IT_CLIENTTYPE");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_AC_LANG = new EM_LOG_INFO_TYPE("EM_LOG_IT_AC_LANG");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_AC_VER = new EM_LOG_INFO_TYPE("EM_LOG_IT_AC_VER");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_USERUID = new EM_LOG_INFO_TYPE("EM_LOG_IT_USERUID");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_USERROLE = new EM_LOG_INFO_TYPE("EM_LOG_IT_USERROLE");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_REGION = new EM_LOG_INFO_TYPE("EM_LOG_IT_REGION");
  public final static EM_LOG_INFO_TYPE EM_LOG_IT_SDK_VER = new EM_LOG_INFO_TYPE("EM_LOG_IT_SDK_VER");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static EM_LOG_INFO_TYPE swigToEnum(int swigValue) {
    // The fast path needs a code from 0 to 14 whose table slot holds that same code;
    // swigToEnum(11) returns EM_LOG_IT_USERUID at once.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Reached only when the fast path misses; with every code matching its slot, this scan finds
    // nothing, and a value such as 15 ends in the exception.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EM_LOG_INFO_TYPE.class + " with value " + swigValue);
  }

  private EM_LOG_INFO_TYPE(String swigName) {
    this.swigName = swigName;
    // Takes the counter value and then increments it, so EM_LOG_IT_IP receives 1 right after
    // EM_LOG_IT_UUID receives 0.
    this.swigValue = swigNext++;
  }

  private EM_LOG_INFO_TYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Numbering of later constants resumes after the value given.
    swigNext = swigValue+1;
  }

  private EM_LOG_INFO_TYPE(String swigName, EM_LOG_INFO_TYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    // Duplicates another constant's code and continues numbering after it.
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Positions here equal the codes, which the direct index in swigToEnum relies on.
   */
  private static EM_LOG_INFO_TYPE[] swigValues = { EM_LOG_IT_UUID, EM_LOG_IT_IP, EM_LOG_IT_OS, EM_LOG_IT_MAC, EM_LOG_IT_CPU, EM_LOG_IT_LANGUAGE, EM_LOG_IT_GRAPHICS, EM_LOG_IT_MEMORY, EM_LOG_IT_CLIENTTYPE, EM_LOG_IT_AC_LANG, EM_LOG_IT_AC_VER, EM_LOG_IT_USERUID, EM_LOG_IT_USERROLE, EM_LOG_IT_REGION, EM_LOG_IT_SDK_VER };
  /**
   * Runs after all constants are constructed, so their numbering starts from the default 0 rather
   * than from this assignment.
   */
  private static int swigNext = 0;
}

/*
 * Wraps the native log interface pointer, or returns null when zero.
 */
package ac.log.sdk;

public class ACME implements ACMEConstants {
  public static IOnLineLog GetLogInterface() {
    long cPtr = ACMEJNI.GetLogInterface();
    return (cPtr == 0) ? null : new IOnLineLog(cPtr, false);
  }

}

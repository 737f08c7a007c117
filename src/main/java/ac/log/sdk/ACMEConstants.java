/*
 * Exposes four integer constants whose values are fetched from native code when the interface
 * initializes.
 */
package ac.log.sdk;

public interface ACMEConstants {
  public final static int FALSE = ACMEJNI.FALSE_get();
  public final static int TRUE = ACMEJNI.TRUE_get();
  public final static int CP_UTF8 = ACMEJNI.CP_UTF8_get();
  public final static int INVALID_HANDLE_VALUE = ACMEJNI.INVALID_HANDLE_VALUE_get();
}

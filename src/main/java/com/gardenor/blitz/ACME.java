package com.gardenor.blitz;

/**
 * The engine module: it holds the built-in SDKs, selects one, and reports events to the listener
 * given to Init.
 */
public class ACME {
  public static int Init(EngineEventListenerWrapper listener) {
    return ACMEJNI.ACME_Init(EngineEventListenerWrapper.getCPtr(listener), listener);
  }

  public static void UnInit() {
    ACMEJNI.ACME_UnInit();
  }

  public static void SupportedSDKs(UInt8Array sdks) {
    ACMEJNI.ACME_SupportedSDKs(UInt8Array.getCPtr(sdks), sdks);
  }

  /**
   * @return 0 when the SDK is built in and now selected; -1 otherwise.
   */
  public static int UseSdk(short sdk) {
    return ACMEJNI.ACME_UseSdk(sdk);
  }

  /**
   * The selected built-in SDK, or null when none is selected.
   */
  public static MediaEngine SDK() {
    return ACMEJNI.ACME_SDK();
  }
}

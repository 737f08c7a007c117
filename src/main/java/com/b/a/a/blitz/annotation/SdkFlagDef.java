/*
 * Byte flags in a source-only annotation; FLAG_SCREEN (0x0C) contains FLAG_CAMERA's 0x08 bit, and
 * FLAG_UNSET (~0) has every bit set.
 */
package com.b.a.a.blitz.annotation;

import android.support.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public @interface SdkFlagDef {

    byte FLAG_UNSET = ~0;

    byte FLAG_SPEAKER = 0x00000002;

    byte FLAG_CAMERA = 0x00000008;

    byte FLAG_SCREEN = 0x0000000C;
}

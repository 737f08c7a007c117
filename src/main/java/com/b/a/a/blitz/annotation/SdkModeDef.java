/*
 * Three int mode constants, 0 to 2, grouped in an annotation kept only in source.
 */
package com.b.a.a.blitz.annotation;

import android.support.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public @interface SdkModeDef {

    int MODE_OFF = 0;

    int MODE_ON = 1;

    int MODE_AUTO = 2;
}

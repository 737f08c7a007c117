/*
 * Field annotation, kept at runtime so reflection can read it, that carries a view id and optional
 * handler method names, each name defaulting to an empty string.
 */
package com.gardenor.afast.activity.ingect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    public int id() default -2147483647;

    public String click() default("");

    public String longClick() default("");

    public String itemLongClick() default("");

    public String itemClick() default("");
}

/*
 * Stand-in for the database helper's @Unique annotation (the helper is not served by any registry):
 * makes a column UNIQUE.
 */
package com.rtmap.dbutil.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {

}

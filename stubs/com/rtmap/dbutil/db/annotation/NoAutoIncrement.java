/*
 * Stand-in for the database helper's @NoAutoIncrement annotation (the helper is not served by any registry):
 * keeps a numeric primary key from being assigned by the database.
 */
package com.rtmap.dbutil.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {

}

/*
 * Stand-in for the database helper's @Table annotation (the helper is not served by any registry):
 * names the table of an entity class.
 */
package com.rtmap.dbutil.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}

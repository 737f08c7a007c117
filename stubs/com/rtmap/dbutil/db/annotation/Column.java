/*
 * Stand-in for the database helper's @Column annotation (the helper is not served by any registry):
 * names the column of a field.
 */
package com.rtmap.dbutil.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column();
}

/*
 * Stand-in for the database helper's @Id annotation (the helper is not served by any registry):
 * marks the primary key field (without it, a field named id or _id).
 */
package com.rtmap.dbutil.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {

}

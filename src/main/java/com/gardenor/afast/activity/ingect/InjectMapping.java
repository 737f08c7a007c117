/*
 * Strategy that turns a reflected field into the name of its view id and the names of its click,
 * long click, item click and item long click handler methods.
 */
package com.gardenor.afast.activity.ingect;

import java.lang.reflect.Field;

public interface InjectMapping {
    public String getIdNameByField(Field field);

    public String getClickMethodName(Field field, String annotationValue);

    public String getLongClickMethodName(Field field, String annotationValue);

    public String getItemClickMethodName(Field field, String annotationValue);

    public String getItemLongClickMethodName(Field field, String annotationValue);
}

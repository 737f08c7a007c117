/*
 * Maps a field to its view id name and its handler method names by using the field name unchanged
 * and appending a fixed suffix for each handler kind, ignoring the annotation value. For a field
 * named login the id name is login, the click method loginClick and the item long click method
 * loginItemLongClick; the subclasses override only the id name.
 */
package com.gardenor.afast.activity.ingect;

import java.lang.reflect.Field;

public class EqualInjectMapping implements InjectMapping {
    public static final String ON_CLICK_LISTENER_SUFFIX = "Click";
    public static final String ON_LONG_CLICK_LISTENER_SUFFIX = "LongClick";
    public static final String ON_ITEM_CLICK_LISTENER_SUFFIX = "ItemClick";
    public static final String ON_ITEM_LONG_CLICK_LISTENER_SUFFIX = "ItemLongClick";

    @Override
    public String getIdNameByField(Field field) {
        return field.getName();
    }

    @Override
    public String getClickMethodName(Field field, String annotationValue) {
        return field.getName() + ON_CLICK_LISTENER_SUFFIX;
    }

    @Override
    public String getLongClickMethodName(Field field, String annotationValue) {
        return field.getName() + ON_LONG_CLICK_LISTENER_SUFFIX;
    }

    @Override
    public String getItemClickMethodName(Field field, String annotationValue) {
        return field.getName() + ON_ITEM_CLICK_LISTENER_SUFFIX;
    }

    @Override
    public String getItemLongClickMethodName(Field field, String annotationValue) {
        return field.getName() + ON_ITEM_LONG_CLICK_LISTENER_SUFFIX;
    }
}

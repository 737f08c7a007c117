/*
 * Derives the id name by turning each capital after the first character into an underscore plus
 * its lowercase form, so userNameText gives user_name_text and UserName gives User_name; handler
 * names come from the superclass.
 */
package com.gardenor.afast.activity.ingect;

import java.lang.reflect.Field;

public class HumpMarkedInjectMapping extends EqualInjectMapping {
    @Override
    public String getIdNameByField(Field field) {
        StringBuilder builder = new StringBuilder(field.getName());
        char c;
        // we never get the first char
        for (int i = 1; i < builder.length(); i++) {
            c = builder.charAt(i);
            if (Character.isUpperCase(c)) {
                builder.replace(i, i + 1, "_" + Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }
}

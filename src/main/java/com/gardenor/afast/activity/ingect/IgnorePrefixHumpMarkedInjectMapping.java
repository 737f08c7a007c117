/*
 * Derives the id name by dropping a fixed number of leading characters, lowercasing the new first
 * one and splitting the rest at capitals with underscores; with the default length of 1, mUserName
 * gives user_name. Handler names come from the superclass.
 */
package com.gardenor.afast.activity.ingect;

import java.lang.reflect.Field;

public class IgnorePrefixHumpMarkedInjectMapping extends EqualInjectMapping {
    private int mPrefixLength;

    public IgnorePrefixHumpMarkedInjectMapping() {
        this(1);
    }

    /**
     * prefixLength shouldn't be bigger than name length
     */
    public IgnorePrefixHumpMarkedInjectMapping(int prefixLength) {
        this.mPrefixLength = prefixLength;
    }

    @Override
    public String getIdNameByField(Field field) {
        // When the prefix would consume the whole name, the plain field name is returned, so a
        // field named m stays m.
        if (mPrefixLength >= field.getName().length()) {
            return super.getIdNameByField(field);
        }
        StringBuilder builder = new StringBuilder(field.getName());
        // A negative prefix length makes delete throw StringIndexOutOfBoundsException; zero keeps
        // the whole name and only lowercases its first character.
        builder.delete(0, mPrefixLength);
        builder.replace(0, 1, "" + Character.toLowerCase(builder.charAt(0)));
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

/*
 * Holds one permission name as a string constant, nested inside a class named permission.
 */
package com.gardenor.afast;

public final class Manifest {
    public static final class permission {
        public static final String dasheng = "getui.permission.GetuiService.com.talk51.dasheng";
    }
}

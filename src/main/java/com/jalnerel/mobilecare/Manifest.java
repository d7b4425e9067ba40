/*
 * Constants holding the names of two custom permissions, each prefixed with the app's package
 * name.
 */
package com.jalnerel.mobilecare;

public final class Manifest {
    public static final class permission {
        public static final String WIDGET_MEM_CLEAR = "com.jalnerel.mobilecare.permission.WIDGET_MEM_CLEAR";
        public static final String scan = "com.jalnerel.mobilecare.permission.scan";
    }
}

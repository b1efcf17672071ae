/*
 * Holds one permission name as a string constant for code that refers to it.
 */
package com.cyleren.offerwall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.touchten.bravewarrior.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the app's permission name as a constant for other code.
 */
package com.welvovio.naatain;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvovio.naatain.permission.C2D_MESSAGE";
    }
}

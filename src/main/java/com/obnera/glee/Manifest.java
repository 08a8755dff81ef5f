package com.obnera.glee;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name is scoped to the com.obnera.gleefree application id.
         */
        public static final String C2D_MESSAGE = "com.obnera.gleefree.permission.C2D_MESSAGE";
    }
}

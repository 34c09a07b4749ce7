/*
 * Holds the string names of two custom permissions in the app's package as constants.
 */
package com.torbelor.belentrega;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torbelor.belentrega.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.torbelor.belentrega.permission.MAPS_RECEIVE";
    }
}

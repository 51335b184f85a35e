/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package nl.daltaro.weapons3d;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nl.daltaro.weapons3d.permission.C2D_MESSAGE";
    }
}

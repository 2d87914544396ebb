/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package mytrack.com.cartracker;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "mytrack.com.cartracker.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package app.ixnevel.com.glo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.ixnevel.com.glo.permission.C2D_MESSAGE";
    }
}

/*
 * Holds one string constant naming a C2D_MESSAGE permission in this package.
 */
package hindi.recipe.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "hindi.recipe.app.permission.C2D_MESSAGE";
    }
}

/*
 * Declares an empty public class with no fields or methods.
 */
package hindi.recipe.app;

public class Configuration {
}

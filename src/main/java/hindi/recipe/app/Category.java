/*
 * Plain holder for one category's name, image and id strings.
 */
package hindi.recipe.app;

public class Category {
    public String name;
    public String image;
    public String id;
}

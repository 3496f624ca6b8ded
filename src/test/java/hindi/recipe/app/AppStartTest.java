/*
 * Starts the app the way a launcher does and reads its first screen. The application and its
 * database file are checked first. Then the activity that the manifest names for launch is built
 * through create, start and resume, and every category title is read from the grid's adapter,
 * printed and spot-checked.
 */
package hindi.recipe.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as a launcher would and prints what its first screen shows (README: start). */
public class AppStartTest extends RecipeAppTest {

    @Test
    public void startsOnTheCategoryGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RecipeApplication);
        assertTrue("the database is copied at start", app.getDatabasePath("recipe_db1.sqlite").isFile());

        // The activity comes from the package's launch intent rather than a named class, so the
        // test follows whichever activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends AppCompatActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategories);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is bound for each position, so titles of items that
            // are off screen are read too, with no scrolling.
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(cell, i);
            names.add(((TextView) cell.itemView.findViewById(R.id.card_view_image_title)).getText().toString());
        }
        System.out.println(activity.getSupportActionBar().getTitle());
        for (String name : names) {
            System.out.println("  " + name);
        }

        assertEquals("हिंदी रेसिपी", activity.getSupportActionBar().getTitle());
        // Twenty categories means positions 0 to 19; the checks cover the first, the pair at 11
        // and 12, and the last.
        assertEquals(20, names.size());
        assertEquals("नाश्ता", names.get(0));
        assertEquals("केक, बेकरी", names.get(11));
        assertEquals("मांसाहारी", names.get(12));
        assertEquals("बिर्याणी, पुलाव", names.get(19));
    }
}

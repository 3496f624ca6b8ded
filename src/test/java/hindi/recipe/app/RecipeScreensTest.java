/*
 * Follows a category from the launcher's grid into RecipeListActivity, and from a tapped row into
 * RecipeDetailActivity, checking what each shows against the recipe table and the image arrays.
 * Each screen is built from the intent the one before it started, so the extras passed between
 * screens are tested on the way. The last test rebuilds the database helper after a failed copy.
 */
package hindi.recipe.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class RecipeScreensTest extends RecipeAppTest {

    @Test
    public void listShowsTheCategoryRecipesWithItsImagesOnceTheAdAnswers() throws Exception {
        // Loading shows a progress dialog, which must have been shown and must be gone again once
        // the ad has answered that there is none.
        RecipeListActivity list = openCategory(19);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertFalse("the ad stand-in has no ad, so loading ends", loading.isShowing());

        RecyclerView recipes = list.findViewById(R.id.recyclerViewRecipes);
        List<String> names = new ArrayList<>();
        // Category position 19 is type_id 20: the type is the position plus one, just as position
        // 2 is type 3 below.
        Cursor rows = AssetDatabaseHelper.getInstance(list).getReadableDatabase()
                .rawQuery("select name from recipe where type_id = ? order by row_id", new String[] {"20"});
        while (rows.moveToNext()) {
            names.add(rows.getString(0));
        }
        rows.close();
        TypedArray images = list.getResources().obtainTypedArray(R.array.arry01);
        assertEquals(names.size(), recipes.getAdapter().getItemCount());
        // Rows are scrolled into view one by one, and row i must show the i-th name by row_id and
        // the image at index i of arry01.
        for (int i = 0; i < names.size(); i++) {
            View row = cell(recipes, i);
            assertEquals(names.get(i), ((TextView) row.findViewById(R.id.recipeName)).getText());
            assertEquals(colourOf(images.getResourceId(i, 0)), colourOf((ImageView) row.findViewById(R.id.recipeImage)));
        }
    }

    @Test
    public void detailShowsTheTappedRowOfTheCategory() throws Exception {
        RecipeListActivity list = openCategory(2);
        RecyclerView recipes = list.findViewById(R.id.recyclerViewRecipes);
        TypedArray images = list.getResources().obtainTypedArray(R.array.arr2);
        int last = recipes.getAdapter().getItemCount() - 1;
        // The first and the last row are both checked, so an off-by-one between rows and their
        // texts or images would show at either end.
        for (int row : new int[] {0, last}) {
            String name = ((TextView) cell(recipes, row).findViewById(R.id.recipeName)).getText().toString();
            tap(recipes, row);
            Intent tapped = shadowOf(list).getNextStartedActivity();
            // The detail intent carries the row as lstpos and the category position as itempos.
            assertEquals(row, tapped.getIntExtra("lstpos", -1));
            assertEquals(2, tapped.getIntExtra("itempos", -1));

            RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, tapped).setup().get();
            // The texts are looked up by the shown name within type 3, and moveToFirst takes the
            // first match.
            Cursor texts = AssetDatabaseHelper.getInstance(list).getReadableDatabase()
                    .rawQuery("select sahitya, kruti from recipe where type_id = ? and name = ?", new String[] {"3", name});
            assertTrue(texts.moveToFirst());
            assertEquals(name, text(detail, R.id.txtvwTitle));
            assertEquals("सब्ज़ी", text(detail, R.id.textView));
            assertEquals(texts.getString(0), text(detail, R.id.txtvwIncredients));
            assertEquals(texts.getString(1), text(detail, R.id.txtvwPrepartion));
            assertEquals(colourOf(images.getResourceId(row, 0)), colourOf((ImageView) detail.findViewById(R.id.imgRecipe)));
            texts.close();
        }
    }

    @Test
    public void backImagesFinishTheirScreens() {
        RecipeListActivity list = openCategory(0);
        RecyclerView recipes = list.findViewById(R.id.recyclerViewRecipes);
        tap(recipes, 0);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // Each back image finishes only its own screen, so the list stays open after the detail's
        // is pressed.
        detail.findViewById(R.id.imgback).performClick();
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
        list.findViewById(R.id.imgBack).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFailedDatabaseCopyIsMadeAgainForTheList() throws Exception {
        // The helper's single instance is cleared and the database file deleted, so the next
        // getInstance must copy it again.
        endProcess();
        RuntimeEnvironment.getApplication().deleteDatabase("recipe_db1.sqlite");
        // This context's assets are the system's, which hold no recipe database, and its
        // application context is itself, so the helper cannot reach the real application's assets
        // through it.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertThrows(Error.class, () -> AssetDatabaseHelper.getInstance(noAssets));

        // Opening a list afterwards with the real application still shows the first recipe of type
        // 1, so the failed attempt left nothing that blocks a new copy.
        RecyclerView recipes = openCategory(0).findViewById(R.id.recyclerViewRecipes);
        assertEquals("पोहा", ((TextView) cell(recipes, 0).findViewById(R.id.recipeName)).getText());
    }

    /** Taps the category on the launcher's grid, with storage allowed, and opens the list it asks for. */
    private static RecipeListActivity openCategory(int position) {
        // Storage is granted first so the tap opens the list at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap((RecyclerView) main.findViewById(R.id.recyclerViewCategories), position);
        return Robolectric.buildActivity(RecipeListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(RecipeDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}

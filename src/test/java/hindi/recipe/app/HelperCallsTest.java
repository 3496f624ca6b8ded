/*
 * Calls helpers of the app directly: asset copying, the table dump of AssetDatabaseHelper, and the
 * image resizing of the two adapters. Each result is checked against the assets, the database or a
 * fixed size.
 */
package hindi.recipe.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The public calls that the app offers and does not make itself yet. */
public class HelperCallsTest extends RecipeAppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AssetManager assets = app.getAssets();
    private final File target = new File(app.getFilesDir(), "copied");

    @Test
    public void copyAssetFolderCopiesEachFile() throws Exception {
        String[] files = assets.list("images");
        assertTrue(files.length > 0);
        assertTrue(CopyAssets.copyAssetFolder(assets, "images", target.getPath()));
        for (String file : files) {
            assertArrayEquals(file, bytes(assets.open("images/" + file)), Files.readAllBytes(new File(target, file).toPath()));
        }
    }

    @Test
    public void copyAssetCopiesOneAssetOrAnswersFalse() throws Exception {
        // The parent folder is made first, because copyAsset is given a file path inside it.
        target.mkdirs();
        File copy = new File(target, "recipes.sqlite");
        assertTrue(CopyAssets.copyAsset(assets, "recipe_db1.sqlite", copy.getPath()));
        assertArrayEquals(bytes(assets.open("recipe_db1.sqlite")), Files.readAllBytes(copy.toPath()));
        // An asset name that does not exist gives false rather than an exception.
        assertFalse(CopyAssets.copyAsset(assets, "no_such.sqlite", new File(target, "none").getPath()));
    }

    @Test
    public void getTableAsStringListsEveryRowColumnByColumn() {
        AssetDatabaseHelper helper = AssetDatabaseHelper.getInstance(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        String table = helper.getTableAsString(db, "recipe");
        // The dump starts with a header line for the table, then one "column: value" line for each
        // column of each row, here the first row of type 1.
        assertTrue(table.startsWith("Table recipe:\ntype_id: 1\nrow_id: 1\nname: पोहा\nsahitya: "));
        // Each row has one kruti line, so splitting on it with limit -1 gives one piece more than
        // there are rows: three rows make four pieces.
        assertEquals(DatabaseUtils.queryNumEntries(db, "recipe"), table.split("\nkruti: ", -1).length - 1);
    }

    @Test
    public void adaptersResizeWithTheSampleSizeTheyCalculate() {
        Resources resources = app.getResources();
        // The adapters are built with an empty list and no listener, since only resize is called.
        Bitmap category = new CategoriesAdapter(app, new ArrayList(), null).resize(resources, R.drawable.menu_00, 50, 50);
        Bitmap recipe = new RecipeAdapter(app, new ArrayList(), null).resize(resources, R.drawable.recipe_00_0, 30, 30);
        // The sizes come out larger than asked, 80 for 50 and 40 for 30, so the decode is shrunk
        // by a sample size rather than scaled to the exact size asked.
        assertEquals(80, category.getWidth());
        assertEquals(80, category.getHeight());
        assertEquals(40, recipe.getWidth());
        assertEquals(40, recipe.getHeight());
    }

    private static byte[] bytes(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}

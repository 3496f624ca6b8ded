/*
 * Drives the category screens of MainActivity and HomeActivity, and RuntimePermissionHandler
 * directly, through Robolectric. Taps go through the helpers of RecipeAppTest. A permission prompt
 * shows up as a started activity with the ASK action, and answer replies to it. The next started
 * activity then tells whether the tapped category's list was opened.
 */
package hindi.recipe.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryScreensTest extends RecipeAppTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The action of the intent by which the platform's requestPermissions asks the user;
     * Robolectric records it as a started activity, so a prompt can be seen and answered.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up MainActivity
     * and grid.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final RecyclerView grid = main.findViewById(R.id.recyclerViewCategories);

    @Test
    public void gridShowsEachCategoryWithItsImageInTwoColumns() throws Exception {
        TypedArray images = main.getResources().obtainTypedArray(R.array.menu_image);
        // Each checked cell's title must match the activity's category list at that position, and
        // its image's middle pixel must match the drawable at the same index of menu_image.
        for (int position : new int[] {0, 1, 12, 19}) {
            View cell = cell(grid, position);
            assertEquals(main.categoriesList.get(position).name, ((TextView) cell.findViewById(R.id.card_view_image_title)).getText());
            assertEquals(colourOf(images.getResourceId(position, 0)), colourOf((ImageView) cell.findViewById(R.id.card_view_image)));
        }
        // Cells 0 and 1 share a top while cell 2 sits lower: the third item starts a second row,
        // which is how two columns show.
        assertEquals(cell(grid, 0).getTop(), cell(grid, 1).getTop());
        assertTrue(cell(grid, 2).getTop() > cell(grid, 1).getTop());
    }

    @Test
    public void drawerOpensFromTheToggleAndClosesOnBackOrAChosenItem() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        openDrawer();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back first closes the open drawer and leaves the activity running; only the back press
        // at the end, with the drawer shut, finishes it.
        main.onBackPressed();
        frame();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        openDrawer();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Choosing the first item of the navigation menu must close the drawer as well.
        navigation.getMenu().performIdentifierAction(navigation.getMenu().getItem(0).getItemId(), 0);
        frame();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapWithStorageHeldOpensTheCategory() {
        // With storage already granted, the tap asks for nothing, and the list opens at once with
        // the tapped position and its category name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(grid, 3);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertOpened(main, 3, "रोटी, पराठा");
    }

    @Test
    public void tapWithoutStorageAsksAndGrantingOpensTheTappedCategory() {
        tap(grid, 4);
        // The recorded request is answered with RESULT_CANCELED and no data, as when the prompt is
        // dismissed, so nothing may open.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertNull("a cancelled prompt opens nothing", shadowOf(main).getNextStartedActivity());

        // A second tap asks again; this request lists the two location permissions after the
        // storage pair, in this order.
        tap(grid, 5);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE[0], STORAGE[1], Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);

        // Granting the whole set and answering granted must open category 5, the tap behind this
        // request, not the cancelled tap on 4.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertOpened(main, 5, "मिठाई");
    }

    @Test
    public void denialShowsTheRetryDialogWhoseRetryAsksAgain() {
        tap(grid, 0);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Marking every requested permission as one to explain makes the denial lead to the
        // rationale dialog rather than the settings one.
        for (String permission : request.requestedPermissions) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answer(main, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.permission_content), shadowOf(dialog).getMessage());
        assertEquals(main.getString(R.string.permission_retry), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The negative button carries the retry label; pressing it must make a new request, seen
        // both as a new recorded request and as a fresh ASK intent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
        assertEquals(ASK, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void denialForGoodShowsTheSettingsDialogWhoseConfirmOpensTheAppSettings() {
        tap(grid, 0);
        // No permission is marked for a rationale here, so the denial counts as final and the
        // dialog points to the app's settings.
        answer(main, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permission_confirm_content), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:hindi.recipe.app"), settings.getData());
    }

    @Test
    public void longPressReachesOnLongClick() {
        final List<Object> pressed = new ArrayList<>();
        // A listener with a recording ClickListener is added to the grid, so the view and position
        // handed over by a long press can be checked.
        grid.addOnItemTouchListener(new RecyclerTouchListener(main, grid, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
                pressed.add(view);
                pressed.add(position);
            }
        }));
        // The finger stays down for a second, past the long-press timeout, before it is lifted.
        touch(grid, 1, true);
        assertSame(cell(grid, 1), pressed.get(0));
        assertEquals(1, pressed.get(1));
    }

    @Test
    public void homeShowsTheGridAndTheSameTapFlow() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(main.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbarmain)).getTitle());
        RecyclerView homeGrid = home.findViewById(R.id.recyclerViewCategories);
        assertEquals(20, homeGrid.getAdapter().getItemCount());

        // The first tap here, made without storage, asks for the storage pair alone, and the
        // granted answer opens the tapped category.
        tap(homeGrid, 16);
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertOpened(home, 16, "सूप");

        // Storage is held from the grant above, so this tap opens the list directly, with no
        // request.
        tap(homeGrid, 17);
        assertOpened(home, 17, "गुजराती रेसिपी");
    }

    @Test
    public void handlerOnAFragmentAsksThroughItAndNeedsBothCallbacks() {
        Fragment fragment = new Fragment();
        main.getSupportFragmentManager().beginTransaction().add(fragment, "asks").commitNow();
        Runnable nothing = () -> { };
        RuntimePermissionHandler handler = new RuntimePermissionHandler(fragment).addPermission(STORAGE).onSuccess(nothing);
        // With onSuccess set but no onFailure, checkPermission throws and asks for nothing; both
        // callbacks must be set before a request goes out.
        assertThrows(RuntimeException.class, handler::checkPermission);
        assertNull(shadowOf(main).getLastRequestedPermission());

        handler.onFailure(nothing).checkPermission();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(211, request.requestCode & 0xffff);
        // The low 16 bits hold the handler's code 211; the support library's FragmentActivity puts
        // the fragment's index plus one in the upper bits, so a non-zero upper part shows the
        // request went through the fragment.
        assertTrue("the request is the fragment's", request.requestCode >> 16 != 0);
    }

    @Test
    public void handlerReportsFailureWhenThePromptIsCancelledOrADenialIsAccepted() {
        List<String> outcomes = new ArrayList<>();
        RuntimePermissionHandler handler = new RuntimePermissionHandler(main).addPermission(STORAGE)
                .setRationalDialogConfirmLabel("sure").setSettingDialogCancelLabel("cancel")
                .onSuccess(() -> outcomes.add("success")).onFailure(() -> outcomes.add("failure"));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // First outcome: a result with no permissions and no grants, as after a cancelled prompt,
        // reports failure.
        handler.onRequestPermissionsResult(211, new String[0], new int[0]);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        handler.onRequestPermissionsResult(211, STORAGE, denied);
        // Second: with a rationale due for the first storage permission, the denial shows the
        // rationale dialog, and its relabelled positive button accepts the denial and reports
        // failure.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        handler.onRequestPermissionsResult(211, STORAGE, denied);
        // Third: with no rationale due, the settings dialog shows, and its negative button reports
        // failure instead of leaving for settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Three failures in order and no started activity, so no outcome opened settings or asked
        // again.
        assertEquals(Arrays.asList("failure", "failure", "failure"), outcomes);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The system's permission screen answers the request, the same for each permission. */
    private static void answer(Activity activity, int result) {
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASK, ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One result for each asked name, all the same value; for example, four names denied gives
        // four PERMISSION_DENIED entries.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // An OK result with the names and results extras is what the platform's prompt returns,
        // and Activity routes it to onRequestPermissionsResult.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    private static void assertOpened(Activity from, int position, String category) {
        Intent list = shadowOf(from).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), list.getComponent().getClassName());
        // Missing extras fall back to -1 and null, so an intent without them fails these checks.
        assertEquals(position, list.getIntExtra("itempos", -1));
        assertEquals(category, list.getStringExtra("itemvalue"));
    }

    private void openDrawer() {
        // The drawer toggle is an image button inside the toolbar, so clicking each ImageButton
        // child opens the drawer.
        Toolbar toolbar = main.findViewById(R.id.relativeLayout);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frame();
    }

    /** Lets the drawer's slide run to its end: a second passes and the screen is drawn. */
    private void frame() {
        // createBitmap rejects a zero width or height, so this needs the window already laid out,
        // as setup leaves it.
        View screen = main.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle();
    }
}

package hindi.recipe.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests share: the app started fresh for each test, and a finger on its lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class RecipeAppTest {

    /** Each test is a new process, so the app's one database helper and Glide go with the last one. */
    @After
    public void endProcess() throws Exception {
        Glide.tearDown();
        Field instance = AssetDatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the item and returns its view. */
    static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger put down on the middle of the item; lifted at once for a tap, else after a second. */
    static void touch(RecyclerView list, int position, boolean longPress) {
        View cell = cell(list, position);
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tap(RecyclerView list, int position) {
        touch(list, position, false);
    }

    /** The colour in the middle of what the image shows, once Glide has loaded it. */
    static int colourOf(ImageView image) throws InterruptedException {
        for (int i = 0; i < 250 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        return middle(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    static int colourOf(int drawable) {
        return middle(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    private static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}

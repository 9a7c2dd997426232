package learnto.draw.caars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts screens the way the app joins them and waits for their background work (AsyncTask,
 * Glide, Picasso, ads), which finishes on other threads.
 */
final class AppTestSupport {

    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idleFor(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /**
     * Waits until the AsyncTasks started so far have run, then hands their results on, after
     * whatever the main thread already had queued.
     */
    static void finishAsyncTasks() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(done);
        idleFor(10);
    }

    /** Keeps the AsyncTasks started from now on waiting until the returned latch is counted down. */
    static CountDownLatch holdAsyncTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> await(hold));
        return hold;
    }

    private static void await(CountDownLatch latch) {
        try {
            assertTrue("tasks still running", latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** MainActivity with Home's grid filled from json1.json. */
    static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = main.get().findViewById(R.id.gridMain);
        idleUntil(() -> grid.getAdapter() != null);
        return main;
    }

    /** Taps the Home grid cell at position and starts the Detail that the tap asks for. */
    static ActivityController<Detail> openDetail(int position) {
        MainActivity main = openMain().get();
        ((GridView) main.findViewById(R.id.gridMain)).performItemClick(null, position, position);
        return Robolectric.buildActivity(Detail.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Picks the side-menu row with that title and lets the new screen settle. */
    static void pickMenu(MainActivity main, String title) {
        tapMenu(main, title);
        idleFor(50);
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the side-menu row with that title; the screen change waits on the main thread. */
    static void tapMenu(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.list_menu);
        int row = java.util.Arrays.asList(learnto.draw.utilities.MenuAdapter.menuItems).indexOf(title);
        list.performItemClick(null, row, row);
    }

    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idleFor(10);
    }

    static Intent chosenIntent(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Sends a touch with one pointer per x, y pair. */
    static boolean touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static InterstitialAd interstitialOf(Object owner) {
        return (InterstitialAd) field(owner.getClass(), "interstitialAd", owner);
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache, which outlives the per-test
     * folders that Robolectric makes: empty it before a test that shares files.
     */
    static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache", null)).clear();
    }

    private static Object field(Class<?> type, String name, Object owner) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

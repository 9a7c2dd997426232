/*
 * Robolectric tests for four of the screens that MainActivity shows through its menu, each
 * starting from the activity that start() opens and reaching its screen with pickMenu. The
 * Favorites and My Work tests first check the empty state, where the message view is shown and the
 * grid is gone. They then create data (a favourite through a Detail activity, two PNGs in the
 * app's folder on external storage) and check that the grid fills and that a tap opens the
 * matching detail or pager page. Other tests leave Favorites mid-load, measure where About Us
 * draws each line, and check the privacy page's URL.
 */
package learnto.draw.caars;

import static learnto.draw.caars.AppTestSupport.chosenIntent;
import static learnto.draw.caars.AppTestSupport.idleUntil;
import static learnto.draw.caars.AppTestSupport.openMain;
import static learnto.draw.caars.AppTestSupport.pickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import learnto.draw.libraries.JustifiedTextView;
import learnto.draw.utilities.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    /**
     * Kept alongside main so that a test can drive lifecycle steps such as pause and resume on the
     * same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        controller = openMain();
        main = controller.get();
    }

    /**
     * Looks the id up in main's current hierarchy, so it throws NullPointerException if the shown
     * screen has no such view.
     */
    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void favoritesListTheTableAndRefreshOnReturn() {
        pickMenu(main, "Favorites");
        assertEquals(View.VISIBLE, visibility(R.id.txt_data));
        assertEquals(View.GONE, visibility(R.id.gridFav));

        // Detail is opened for position 3 as a separate activity, and its async work is finished
        // before the favourite button is pressed.
        Detail detail = Robolectric.buildActivity(Detail.class, new Intent(main, Detail.class).putExtra("EXTRA_position", 3)).setup().get();
        AppTestSupport.finishAsyncTasks();
        detail.findViewById(R.id.btn_fav).performClick();
        // Pausing then resuming main is the return to Favorites; the grid must then hold the one
        // favourite, polled with idleUntil because the reload can end later.
        controller.pause().resume();
        GridView grid = main.findViewById(R.id.gridFav);
        idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, visibility(R.id.txt_data));

        // Position 0 of the favourites grid must open Detail with the same index 3 that was
        // favourited.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Detail.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("EXTRA_position", -1));
    }

    @Test
    public void leavingFavoritesBeforeItsLoadEndsLeavesTheNextScreenWorking() {
        // A row goes straight into the tattoo table so that Favorites has something to load;
        // try-with-resources closes the helper.
        try (DatabaseHelper helper = new DatabaseHelper(main)) {
            helper.getWritableDatabase().execSQL("insert into tattoo (title, step, position, main_img) values (?, ?, ?, ?)",
                    new Object[]{"Pickup Truck", "3", "1", "car2.png"});
        }
        // The latch is counted down only after Home has been picked, so Favorites' load is held
        // until its screen has already been replaced.
        CountDownLatch hold = AppTestSupport.holdAsyncTasks();
        AppTestSupport.tapMenu(main, "Favorites");
        AppTestSupport.idleFor(50);
        AppTestSupport.tapMenu(main, "Home");
        hold.countDown();
        AppTestSupport.finishAsyncTasks();
        // The late Favorites load must not disturb the screen that replaced it: Home's grid stays
        // visible.
        assertEquals(View.VISIBLE, visibility(R.id.gridMain));
    }

    @Test
    public void myWorkShowsTheSavedPicturesInAGridAndAPager() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
        pickMenu(main, "My Work");
        // With no pictures, My Work reports "No Files Created" in a toast and shows the empty
        // message instead of the grid.
        assertEquals("No Files Created", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.txt_data));
        assertEquals(View.GONE, visibility(R.id.gridMyWork));

        // Pictures go in a folder named by the app_name string under external storage; mkdirs also
        // returns false when the folder exists, so its result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
        folder.mkdirs();
        List<File> pictures = new ArrayList<>();
        for (String name : new String[]{"one.png", "two.png"}) {
            File picture = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Each file is a blank 40x30 ARGB_8888 bitmap written as PNG at quality 100; only
                // its presence and that it decodes matter.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(picture);
        }
        // Going to Home and back builds My Work again so that it reads the folder with the two new
        // files.
        pickMenu(main, "Home");
        pickMenu(main, "My Work");
        GridView grid = main.findViewById(R.id.gridMyWork);
        assertEquals(2, grid.getAdapter().getCount());
        idleUntil(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_mywork)).getDrawable() != null);

        // File.listFiles gives no set order, so the grid position of the second picture is looked
        // up instead of being taken as 1.
        int shown = java.util.Arrays.asList(folder.listFiles()).indexOf(pictures.get(1));
        grid.performItemClick(null, shown, shown);
        assertEquals(View.VISIBLE, visibility(R.id.rl_viewPager));
        // Tapping a grid item opens the full-screen pager at the same index.
        assertEquals(shown, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        main.findViewById(R.id.rl_share).performClick();
        Intent share = chosenIntent(shadowOf(main).getNextStartedActivity());
        // The share chooser's inner intent must carry, as EXTRA_STREAM, the FileProvider URI built
        // from the app's authority string for the shown file.
        assertEquals(FileProvider.getUriForFile(main, main.getString(R.string.authority), pictures.get(1)),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        main.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, visibility(R.id.rl_viewPager));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutUsJustifiesTheAboutText() {
        pickMenu(main, "About Us");
        JustifiedTextView about = main.findViewById(R.id.textView1);
        assertEquals(main.getString(R.string.about_text), about.getText().toString());
        // The x at which a justified line must end: the view's width less its right padding.
        float right = about.getWidth() - about.getPaddingRight();
        List<Float> lineEnds = new ArrayList<>();
        about.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float end = x + paint.measureText(text);
                if (lineEnds.size() <= about.getLayout().getLineForVertical((int) y)) {
                    lineEnds.add(end);
                } else {
                    lineEnds.set(lineEnds.size() - 1, end);
                }
            }
        });
        // One end per layout line shows that every line was drawn.
        assertEquals(about.getLayout().getLineCount(), lineEnds.size());
        // Each line but the last must reach right within half a pixel, and the last, left ragged,
        // must stop more than a pixel short.
        for (int line = 0; line < lineEnds.size() - 1; line++) {
            assertEquals(right, lineEnds.get(line), 0.5f);
        }
        assertTrue(lineEnds.get(lineEnds.size() - 1) < right - 1);
    }

    @Test
    public void privacyPolicyLoadsTheBundledPage() throws Exception {
        pickMenu(main, "Privacy Policy");
        WebView web = main.findViewById(R.id.webView);
        // Opening and closing the same asset proves the page is bundled, since AssetManager.open
        // throws when the file is absent.
        assertEquals("file:///android_asset/Privacy Policy.html", shadowOf(web).getLastLoadedUrl());
        main.getAssets().open("Privacy Policy.html").close();
    }
}

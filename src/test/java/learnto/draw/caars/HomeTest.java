/*
 * Tests for Home, the screen MainActivity shows first. They check that the grid holds four
 * drawings and that a tap opens Detail at the tapped position. They also check that
 * Home.loadedItems matches json1.json entry by entry, with each step image naming a drawable, and
 * that picking Home again while the first load is held still lists each drawing once.
 */
package learnto.draw.caars;

import static learnto.draw.caars.AppTestSupport.idleUntil;
import static learnto.draw.caars.AppTestSupport.openMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import learnto.draw.utilities.StepSet;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void gridShowsEveryDrawingAndATapOpensDetailThere() {
        MainActivity main = openMain().get();
        GridView grid = main.findViewById(R.id.gridMain);
        assertEquals(4, grid.getAdapter().getCount());
        // Waits until the first cell's image is set, so that the tap comes after the grid has
        // drawn its cells.
        idleUntil(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_cell)).getDrawable() != null);

        // Tapping position 3 must send the same index to Detail as EXTRA_position.
        grid.performItemClick(null, 3, 3);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("EXTRA_position", -1));
    }

    @Test
    public void loadingKeepsEveryEntryOfTheJsonInOrder() throws Exception {
        MainActivity main = openMain().get();
        try (InputStream in = main.getAssets().open("json1.json")) {
            // A Scanner with the "\\A" delimiter (start of input) reads the whole stream as one
            // token.
            JSONArray entries = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // loadedItems is static on Home and is checked by index, so both count and order must
            // match the JSON.
            assertEquals(entries.length(), Home.loadedItems.size());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                StepSet loaded = Home.loadedItems.get(i);
                assertEquals(entry.getString("title"), loaded.getTitle());
                assertEquals(entry.getString("main_image"), loaded.getMainImage());
                JSONArray steps = entry.getJSONArray("step_images");
                String[] expected = new String[steps.length()];
                for (int s = 0; s < expected.length; s++) {
                    expected[s] = steps.getString(s);
                }
                assertArrayEquals(expected, loaded.getSteps());
                for (String image : loaded.getSteps()) {
                    // Each step name without ".png" must resolve to a drawable; getIdentifier
                    // returns 0 when none exists, and the image name is the failure message.
                    assertNotEquals(image, 0, main.getResources().getIdentifier(image.replace(".png", ""), "drawable", main.getPackageName()));
                }
            }
        }
    }

    @Test
    public void homePickedAgainBeforeTheFirstLoadRunsListsEachDrawingOnce() {
        CountDownLatch hold = AppTestSupport.holdAsyncTasks();
        // buildActivity is used instead of openMain so that the latch is in place before
        // MainActivity starts its first load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tapMenu(main, "Home");
        hold.countDown();
        // The first load ends after the new Home has replaced the first one.
        AppTestSupport.finishAsyncTasks();
        AppTestSupport.finishAsyncTasks();
        GridView grid = main.findViewById(R.id.gridMain);
        // Four in both the static list and the adapter shows that the two loads did not add to
        // each other's items.
        assertEquals(4, Home.loadedItems.size());
        assertEquals(4, grid.getAdapter().getCount());
    }
}

/*
 * Robolectric tests for MainActivity's sliding menu and its menu items. start() builds the
 * activity and takes the MainLayout as the first child of the content frame; there, child 0 is the
 * menu and child 1 the content that slides over. Tests toggle with the menu button or drag on the
 * content, then advance 700 ms of looper time for the slide to end before checking isMenuShown and
 * positions. Others cover back handling with the exit dialog, which screen and header each menu
 * title gives, and the share, rate and exit items.
 */
package learnto.draw.caars;

import static learnto.draw.caars.AppTestSupport.chosenIntent;
import static learnto.draw.caars.AppTestSupport.clickDialogButton;
import static learnto.draw.caars.AppTestSupport.idleFor;
import static learnto.draw.caars.AppTestSupport.pickMenu;
import static learnto.draw.caars.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store page that both the share text and the rate intent must point to.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=learnto.draw.caars";
    private MainActivity main;
    private MainLayout layout;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout = (MainLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Presses the menu button, then advances the main looper 700 ms, long enough in these tests
     * for one slide to finish.
     */
    private void toggleAndSettle() {
        main.findViewById(R.id.btn_menu).performClick();
        idleFor(700);
    }

    @Test
    public void menuButtonAndDragSlideTheMenuOpenAndShut() {
        toggleAndSettle();
        assertTrue(layout.isMenuShown());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        toggleAndSettle();
        assertFalse(layout.isMenuShown());
        assertEquals(View.GONE, layout.getChildAt(0).getVisibility());

        View content = layout.getChildAt(1);
        // The drag starts on the header, where no child takes the touch.
        touch(content, MotionEvent.ACTION_DOWN, 100, 20);
        // A 50 px drag to the right from closed leaves the menu open, with the content shifted by
        // exactly the menu's width.
        touch(content, MotionEvent.ACTION_MOVE, 150, 20);
        touch(content, MotionEvent.ACTION_UP, 150, 20);
        idleFor(700);
        assertTrue(layout.isMenuShown());
        assertEquals(layout.getChildAt(0).getWidth(), content.getLeft());

        touch(content, MotionEvent.ACTION_DOWN, 250, 20);
        // A 50 px drag to the left from open shuts the menu and returns the content to x 0.
        touch(content, MotionEvent.ACTION_MOVE, 200, 20);
        touch(content, MotionEvent.ACTION_UP, 200, 20);
        idleFor(700);
        assertFalse(layout.isMenuShown());
        assertEquals(0, content.getLeft());

        // A drag held against the open end stays where it was let go.
        touch(content, MotionEvent.ACTION_DOWN, 100, 20);
        // A drag of 900 px and then 50 px more still leaves the content at the menu's width, so
        // the slide stops at the open end.
        touch(content, MotionEvent.ACTION_MOVE, 1000, 20);
        touch(content, MotionEvent.ACTION_MOVE, 1050, 20);
        touch(content, MotionEvent.ACTION_UP, 1050, 20);
        idleFor(700);
        assertEquals(layout.getChildAt(0).getWidth(), content.getLeft());
    }

    @Test
    public void aToggleDuringTheSlideIsIgnored() {
        // The second press comes 100 ms into the slide; the menu still ends open, so the press did
        // not reverse it.
        main.findViewById(R.id.btn_menu).performClick();
        idleFor(100);
        main.findViewById(R.id.btn_menu).performClick();
        idleFor(700);
        assertTrue(layout.isMenuShown());
    }

    @Test
    public void backClosesAnOpenMenuElseAsksToExit() {
        toggleAndSettle();
        // The first back closes the open menu without the exit dialog; no dialog may exist yet,
        // hence the null-or-hidden check.
        main.onBackPressed();
        idleFor(700);
        assertFalse(layout.isMenuShown());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // With the menu shut, back shows the exit dialog: the negative button dismisses it and
        // keeps the activity, and the positive one finishes it.
        main.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuPicksReplaceTheScreenAndSetTheHeader() {
        TextView header = main.findViewById(R.id.txt_title);
        // titles and screens are parallel arrays; each pick must put that fragment class in
        // activity_main_fragment.
        String[] titles = {"Favorites", "My Work", "About Us", "Privacy Policy", "Home"};
        Class<?>[] screens = {FavoritesFragment.class, MyWorkFragment.class, AboutUsFragment.class,
                PrivacyPolicyFragment.class, Home.class};
        for (int i = 0; i < titles.length; i++) {
            pickMenu(main, titles[i]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment);
            assertEquals(screens[i], shown.getClass());
            // The first four picks set the header to their title; Home restores the app's title
            // string.
            assertEquals(i < 4 ? titles[i] : main.getString(R.string.title), header.getText().toString());
        }
    }

    @Test
    public void shareAppOffersTheStoreLinkInAChooser() {
        pickMenu(main, "Share App");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an intent whose EXTRA_TEXT is the store link, and Share App leaves the
        // header at the app's title.
        assertEquals(STORE_LINK, chosenIntent(chooser).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.title), ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void rateItOpensTheStoreAndNotNowDismisses() {
        pickMenu(main, "Rate app");
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Not now must start nothing, so no intent is waiting in the queue.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        pickMenu(main, "Rate app");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
    }

    @Test
    public void exitAppClosesOnYes() {
        pickMenu(main, "EXIT APP");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}

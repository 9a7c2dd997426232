/*
 * Robolectric tests that banner ads turn visible on the Home, Favorites and My Work screens. They
 * also check that interstitials are shown and loaded again in four places: three Next taps on the
 * splash screen, a tap on the Home grid, a tap on the Favourites grid and three step changes in
 * Detail.
 */
package learnto.draw.caars;

import static learnto.draw.caars.AppTestSupport.idleUntil;
import static learnto.draw.caars.AppTestSupport.interstitialOf;
import static learnto.draw.caars.AppTestSupport.openDetail;
import static learnto.draw.caars.AppTestSupport.openMain;
import static learnto.draw.caars.AppTestSupport.pickMenu;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The ad is loaded, used up by the action, then loaded again after it closed. */
    private static void assertShownAndReloaded(InterstitialAd ad, Runnable action) {
        // The ad has to be loaded before the action, or the action would have nothing to show.
        idleUntil(ad::isLoaded);
        action.run();
        // An ad that is no longer loaded right after the action is the sign that the action showed
        // it.
        assertFalse(ad.isLoaded());
        idleUntil(ad::isLoaded);
    }

    @Test
    public void bannersBecomeVisibleOnceLoaded() {
        MainActivity main = openMain().get();
        for (String screen : new String[]{"Home", "Favorites", "My Work"}) {
            // Home is the screen MainActivity opens on, so only the other two screens are picked
            // from the menu.
            if (!screen.equals("Home")) {
                pickMenu(main, screen);
            }
            // The same id is looked up again after each screen change.
            View banner = main.findViewById(R.id.adView);
            idleUntil(() -> banner.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void interstitialsShowWhereTheCodeShowsThemAndReload() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertShownAndReloaded(interstitialOf(splash), () -> {
            for (int i = 0; i < 3; i++) {
                splash.findViewById(R.id.btn_next).performClick();
            }
        });

        MainActivity main = openMain().get();
        Home home = (Home) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment);
        GridView grid = main.findViewById(R.id.gridMain);
        assertShownAndReloaded(interstitialOf(home), () -> grid.performItemClick(null, 0, 0));

        // Starts the Detail that the Home tap asked for, then finishes its queued background work,
        // so the heart tap below adds a favourite for the Favourites grid to show.
        Detail favourite = Robolectric.buildActivity(Detail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.finishAsyncTasks();
        favourite.findViewById(R.id.btn_fav).performClick();
        pickMenu(main, "Favorites");
        GridView favourites = main.findViewById(R.id.gridFav);
        idleUntil(() -> favourites.getAdapter() != null);
        // The fragment is passed as a plain Object, because interstitialOf reads the field
        // reflectively from whatever class it has.
        Object fragment = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment);
        assertShownAndReloaded(interstitialOf(fragment), () -> favourites.performItemClick(null, 0, 0));

        // Every third step change after the first step shows one.
        Detail detail = openDetail(0).get();
        assertShownAndReloaded(interstitialOf(detail), () -> {
            for (int i = 0; i < 3; i++) {
                detail.findViewById(R.id.btn_next).performClick();
            }
        });
    }
}

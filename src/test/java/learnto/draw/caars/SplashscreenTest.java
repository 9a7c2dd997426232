/*
 * Tests for the Splashscreen intro: slides in a ViewPager with one dot each, Next and Skip
 * buttons, a first-launch record read through LaunchGate, and a connectivity receiver. The slide
 * tests check that the current dot follows the page, that the last page turns Next into Start and
 * hides Skip, and that Start or Skip opens MainActivity and records the intro as seen, so a later
 * Splashscreen finishes at once. The connectivity test checks that losing the network shows
 * MainActivity.alertDialog and that regaining it hides the dialog and brings a new interstitial
 * that loads.
 */
package learnto.draw.caars;

import static learnto.draw.caars.AppTestSupport.idleUntil;
import static learnto.draw.caars.AppTestSupport.interstitialOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import learnto.draw.utilities.LaunchGate;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    /**
     * Reads through the drawable's shadow which resource the dot at index was made from; here
     * pager1 marks the current slide and pager2 the others.
     */
    private static int dotResource(LinearLayout dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nextWalksTheSlidesAndStartOpensMainOnce() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        LinearLayout dots = splash.findViewById(R.id.layoutDots);
        Button next = splash.findViewById(R.id.btn_next);
        Button skip = splash.findViewById(R.id.btn_skip);
        ImageView image = pager.getChildAt(0).findViewById(R.id.img_splash);
        // Waits until the first slide's image is set before checking the dots.
        idleUntil(() -> image.getDrawable() != null);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.pager1, dotResource(dots, 0));
        assertEquals(R.drawable.pager2, dotResource(dots, 1));

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // After Next, dot 1 becomes pager1 and dot 0 goes back to pager2.
        assertEquals(R.drawable.pager1, dotResource(dots, 1));
        assertEquals(R.drawable.pager2, dotResource(dots, 0));
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Start", next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());

        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A new LaunchGate on the same context reads the stored flag, so Start must have written
        // it.
        assertFalse(new LaunchGate(splash).isFirstTimeLaunch());
    }

    @Test
    public void skipRecordsTheSlidesSeenAndLaterStartsGoStraightToMain() {
        Splashscreen first = Robolectric.buildActivity(Splashscreen.class).setup().get();
        first.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Splashscreen later = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // A second Splashscreen finishing at once and starting MainActivity shows that Skip also
        // recorded the slides as seen.
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheConnectionShowsTheDialogAndRegainingItRequestsAnAd() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The interstitial held right after setup, compared by identity once the network comes
        // back.
        InterstitialAd before = interstitialOf(splash);

        // A disconnected Wi-Fi network is set as active and CONNECTIVITY_ACTION is broadcast so
        // that the registered receiver reacts.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The dialog waited for is MainActivity's static alertDialog, though only Splashscreen is
        // running here.
        idleUntil(() -> MainActivity.alertDialog != null && MainActivity.alertDialog.isShowing());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> !MainActivity.alertDialog.isShowing());
        InterstitialAd after = interstitialOf(splash);
        // Reconnecting must replace the interstitial with a new instance, which reports loaded
        // once the main looper runs the load posted by loadAd.
        assertNotSame(before, after);
        idleUntil(after::isLoaded);
    }
}

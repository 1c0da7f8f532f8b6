/*
 * Tests the three screens after the splash. open builds a screen and idles so the ad callbacks
 * posted while loading have run. tapNext clicks Next and returns the intent started at once, or
 * null when an interstitial is shown first. Without a stored configuration, Next moves straight
 * on. With CONFIGURATION stored, each screen loads one row of interstitials chosen by its index,
 * fills the ad container with banners, and replaces a failing first banner with the second.
 */
package js.luckyblockmod.actividades;

import static js.luckyblockmod.actividades.AppTestSupport.CONFIGURATION;
import static js.luckyblockmod.actividades.AppTestSupport.idle;
import static js.luckyblockmod.actividades.AppTestSupport.storeConfiguration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import js.luckyblockmod.R;

/** The main, find and install screens: their pages, Next, interstitials, banners and Back. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialScreensTest {

    /**
     * Idling after setup matters because loaded and failed callbacks arrive on the main thread
     * after the load calls return.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /**
     * getNextStartedActivity consumes the intent. null means Next started nothing without going
     * through the looper.
     */
    private static Intent tapNext(Activity screen) {
        screen.findViewById(R.id.btnNext).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsItsPageAndNextOpensTheFindScreen() {
        MainScreenActivity main = open(MainScreenActivity.class);

        // The page shown comes from the app's assets.
        assertEquals("file:///android_asset/main.html", shadowOf((WebView) main.findViewById(R.id.wbdesc)).getLastLoadedUrl());
        assertEquals(FindModActivity.class.getName(), tapNext(main).getComponent().getClassName());
    }

    @Test
    public void findScreenShowsItsPageAndNextOpensTheInstallScreen() {
        FindModActivity find = open(FindModActivity.class);

        assertEquals("file:///android_asset/finding.html", shadowOf((WebView) find.findViewById(R.id.wbdesc)).getLastLoadedUrl());
        assertEquals(InstallModActivity.class.getName(), tapNext(find).getComponent().getClassName());
    }

    @Test
    public void nextShowsALoadedInterstitialAndMovesOnWhenItCloses() {
        // Stored before the screen is built, because the screen reads the configuration while it
        // is created.
        storeConfiguration(CONFIGURATION);
        MainScreenActivity main = open(MainScreenActivity.class);
        // Interstitial 2 has loaded. It is the only one in the main screen's row with a placement
        // id and a known network.
        assertTrue(main.isAnyLoaded());

        // null shows that Next held back to show the interstitial.
        assertNull(tapNext(main));
        // Idling runs the showed and closed callbacks, and the close is what starts the find
        // screen.
        idle();
        assertEquals(FindModActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The shown and closed interstitial has been loaded again.
        assertTrue(main.isAnyLoaded());
    }

    @Test
    public void interstitialRowFollowsTheScreenIndex() {
        storeConfiguration(CONFIGURATION);

        // The main screen (index 1) loads row 1: interstitial 2, and 3 whose network is unknown.
        MainScreenActivity main = open(MainScreenActivity.class);
        // Only the Facebook slot is filled. Interstitial 3 names no known network, so no other
        // slot gets an ad.
        assertNotNull(main.facebookInterstitial);
        assertNull(main.admobInterstitial);
        assertNull(main.startAppInterstitial);
        assertNull(main.appnextInterstitial);

        // The find screen (index 2) is past the last row and loads row 0: interstitial 1.
        FindModActivity find = open(FindModActivity.class);
        // Row 0 holds only interstitial 1, which is AdMob.
        assertNotNull(find.admobInterstitial);
        assertNull(find.facebookInterstitial);
    }

    @Test
    public void orderIdWithoutInterstitialIsSkipped() {
        // Row 1 becomes [9,2]. No interstitial has id 9, so it is passed over and 2 still loads.
        storeConfiguration(CONFIGURATION.replace("[2,3]", "[9,2]"));
        MainScreenActivity main = open(MainScreenActivity.class);

        assertNotNull(main.facebookInterstitial);
        assertTrue(main.isAnyLoaded());
    }

    @Test
    public void firstBannerGoesIntoTheAdView() {
        storeConfiguration(CONFIGURATION);
        ViewGroup ad = open(FindModActivity.class).findViewById(R.id.ad);

        // The AdMob banner is the only child and is shown, because the first banner has a
        // placement id.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());
    }

    @Test
    public void failedFirstBannerBringsTheSecondOnce() {
        // Removing the first banner's placement id makes that banner fail, which asks the screen
        // for further banners.
        storeConfiguration(CONFIGURATION.replace("\"firstBannerPlacementId\":\"b1\",", ""));
        InstallModActivity install = open(InstallModActivity.class);
        ViewGroup ad = install.findViewById(R.id.ad);

        // The failed banner stays at index 0, hidden, and the Facebook banner is appended after
        // it.
        assertEquals(2, ad.getChildCount());
        assertEquals(View.GONE, ad.getChildAt(0).getVisibility());
        assertEquals("FACEBOOK banner", ((TextView) ad.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, ad.getChildAt(1).getVisibility());

        // A second request adds nothing, so the fallback banner is added only once.
        install.addBanners();
        assertEquals(2, ad.getChildCount());
    }

    @Test
    public void backFinishesEachScreen() {
        // A fresh instance of each screen, with Back checked on each in turn.
        for (Class<? extends Activity> screen : List.of(MainScreenActivity.class, FindModActivity.class, InstallModActivity.class)) {
            Activity activity = open(screen);
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}

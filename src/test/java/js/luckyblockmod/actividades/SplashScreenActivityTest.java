/*
 * Tests the splash: an online start leading to the main screen, the offline retry, and handling of
 * a downloaded configuration. A local HTTP server on a free loopback port answers every path with
 * whatever page holds. That lets download run the splash's own download task against a chosen
 * body. offlineSplash clears the active network first, so the splash does not begin a download of
 * its own. The configuration sits between #OLDMAN# markers, and the tests check that it is stored,
 * that its interstitial is shown after a delay, that unknown ids are skipped, that failures fall
 * back to the main screen, and that the cross-promotion frame works.
 */
package js.luckyblockmod.actividades;

import static js.luckyblockmod.actividades.AppTestSupport.CONFIGURATION;
import static js.luckyblockmod.actividades.AppTestSupport.idle;
import static js.luckyblockmod.actividades.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import js.luckyblockmod.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Created before each test and stopped after it.
     */
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile String page;
    private ConnectivityManager connectivity;

    @Before
    public void serveThePage() throws Exception {
        // Port 0 asks the system for any free port, which is read back later through getAddress.
        // Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler for the root context answers every path the same way, including /promo.png
        // in the cross-promotion test.
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // The declared length matches the bytes written, so the client reads exactly the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The shadow of this manager is what the tests use to switch the network off and on.
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void stopServing() {
        // A zero delay stops the server at once.
        server.stop(0);
    }

    /** The splash, offline so that it starts no download of its own. */
    private SplashScreenActivity offlineSplash() {
        // A null active network makes NetworkUtils.isNetworkAvailable return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** Runs the splash's download task on the local page, as the splash runs it on its address. */
    private void download(SplashScreenActivity splash, String body) throws Exception {
        page = body;
        // The task is an inner class, so it needs the splash as its enclosing instance.
        SplashScreenActivity.BlogDownloadTask task = splash.new BlogDownloadTask();
        // The task reports back through its private callback field. Setting it to the splash
        // routes the result to the splash.
        Field callback = SplashScreenActivity.BlogDownloadTask.class.getDeclaredField("callback");
        callback.setAccessible(true);
        callback.set(task, splash);
        task.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Waits up to 15 seconds for the background work. A timeout throws and fails the test.
        task.get(15, TimeUnit.SECONDS);
        // The task's completion is posted to the main thread, so idling delivers it to the splash.
        idle();
    }

    private static void assertMainScreen(Intent intent) {
        assertEquals(MainScreenActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startShowsTheSplashThenTheMainScreen() throws Exception {
        // Built with the default network connected, so this is the online start.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageViewLogo).getVisibility());
        // nextStartedActivity runs the looper for up to five seconds while waiting.
        assertMainScreen(nextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineRetryWaitsForANetwork() throws Exception {
        // Saved so the connected network can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        SplashScreenActivity splash = offlineSplash();
        View retry = splash.findViewById(R.id.buttonRetryConnection);
        String noInternet = splash.getString(R.string.noInternetConnection);

        // The offline check runs when the splash is created, and it shows this toast.
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // A retry while still offline shows a second toast and starts nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once a network is back, retry hides its button and moves on to the main screen.
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertMainScreen(nextStartedActivity());
    }

    @Test
    public void downloadedConfigurationIsStoredAndItsInterstitialShownAfterTheDelay() throws Exception {
        SplashScreenActivity splash = offlineSplash();
        // The configuration is wrapped in markers inside other HTML, and the text outside the
        // markers is ignored.
        download(splash, "<html><body>news #OLDMAN#" + CONFIGURATION + "#OLDMAN# more</body></html>");
        // Taken after the download so the interstitial's delay can be measured.
        long downloaded = System.currentTimeMillis();

        // A new main screen reads the stored configuration, which shows it was saved.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        assertEquals("ADMOB", main.blogEntity.getFirstBannerNetwork());
        // Two rows, as in CONFIGURATION.
        assertEquals(2, main.blogEntity.getInterstitialOrder().length);

        // The interstitial loads at once; it is shown after the delay, and its close opens the main screen.
        assertMainScreen(nextStartedActivity());
        // At least 2000 ms passed between the download and the main screen's start.
        assertTrue(System.currentTimeMillis() - downloaded >= 2000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pageWithoutMarkerOpensTheMainScreen() throws Exception {
        // Without markers there is no configuration, and the splash goes on to the main screen.
        download(offlineSplash(), "<html><body>no configuration here</body></html>");

        assertMainScreen(nextStartedActivity());
    }

    @Test
    public void oneInterstitialThatFailsOpensTheMainScreen() throws Exception {
        // The single interstitial has no placement id, so it fails, and the failure leads to the
        // main screen.
        download(offlineSplash(), "#OLDMAN#{\"crossPromotionPackage\":\"\",\"interstitials\":[{\"id\":1,\"networkType\":\"ADMOB\"}],"
                + "\"interstitialOrder\":[[1]]}#OLDMAN#");

        assertMainScreen(nextStartedActivity());
    }

    @Test
    public void orderIdWithoutInterstitialIsSkippedAndAllFailedOrUnknownOpensTheMainScreen() throws Exception {
        // Id 9 is skipped. Interstitials 1 and 2 fail for lack of placement ids, and 3's network
        // is unknown. With nothing loaded, the splash opens the main screen.
        download(offlineSplash(), "#OLDMAN#{\"crossPromotionPackage\":\"\",\"interstitials\":[{\"id\":1,\"networkType\":\"ADMOB\"},"
                + "{\"id\":2,\"networkType\":\"FACEBOOK\"},{\"id\":3,\"placementId\":\"x3\",\"networkType\":\"NO_SUCH_NETWORK\"}],"
                + "\"interstitialOrder\":[[1,9,2,3]]}#OLDMAN#");

        assertMainScreen(nextStartedActivity());
    }

    @Test
    public void crossPromotionShowsItsFrameUntilClosed() throws Exception {
        SplashScreenActivity splash = offlineSplash();
        // Two interstitials that fail: the splash waits for the promotion's close.
        download(splash, "#OLDMAN#{\"crossPromotionPackage\":\"com.example.promoted\","
                + "\"crossPromotionImage\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/promo.png\","
                + "\"interstitials\":[{\"id\":1,\"networkType\":\"ADMOB\"},{\"id\":2,\"networkType\":\"FACEBOOK\"}],"
                + "\"interstitialOrder\":[[1,2]]}#OLDMAN#");

        // The promotion frame and its close control replace the logo and title.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.frameCrossPromotion).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.frameClose).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.imageViewLogo).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.titleSplashTextView).getVisibility());
        // peek does not consume, and the empty queue shows the splash is waiting.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The cross button opens the promoted package's store page.
        splash.findViewById(R.id.buttonCross).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promoted", store.getDataString());

        // Closing hides the frame and lets the splash move on to the main screen.
        splash.findViewById(R.id.closeCrossPromotion).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.frameCrossPromotion).getVisibility());
        assertMainScreen(nextStartedActivity());
    }
}

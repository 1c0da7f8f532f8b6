package js.luckyblockmod.actividades;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import adsdk.core.utils.NetworkUtils;

/** What the screens' tests share: a configuration, and running the app until it moves on. */
final class AppTestSupport {

    /**
     * Interstitial 1 (AdMob) and 2 (Facebook) load, 3 names no network. Row 0 is [1], row 1 is
     * [2, 3]. The first banner (AdMob) loads.
     */
    static final String CONFIGURATION = "{\"crossPromotionPackage\":\"\","
            + "\"interstitials\":[{\"id\":1,\"placementId\":\"a1\",\"networkType\":\"ADMOB\"},"
            + "{\"id\":2,\"placementId\":\"f2\",\"networkType\":\"FACEBOOK\"},"
            + "{\"id\":3,\"placementId\":\"x3\",\"networkType\":\"NO_SUCH_NETWORK\"}],"
            + "\"interstitialOrder\":[[1],[2,3]],"
            + "\"firstBannerNetwork\":\"ADMOB\",\"firstBannerPlacementId\":\"b1\","
            + "\"secondBannerNetwork\":\"FACEBOOK\",\"secondBannerPlacementId\":\"b2\"}";

    private AppTestSupport() {
    }

    static void storeConfiguration(String json) {
        NetworkUtils.savePreference(RuntimeEnvironment.getApplication(), "app_preferences", json);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, for up to five seconds, until an activity is started; null if none. */
    static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}

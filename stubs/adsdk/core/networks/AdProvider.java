package adsdk.core.networks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.function.Function;

import js.luckyblockmod.modelodatos.Interstitial;

/**
 * Stand-in for the ad mediation library (the maker's, not served) and the ad networks behind it,
 * which are ad services: no ad is fetched or shown. An interstitial with a placement id loads and
 * one without fails; showing one reports it showed, then closed. Each callback reaches the
 * listener on the main thread after the call returns, as a network's would.
 */
public class AdProvider {

    public AdListener listener;
    private final AdNetwork network;
    private final Function<Context, TextView> bannerView;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * bannerView makes the view of this network's banner.
     */
    protected AdProvider(AdNetwork network, Function<Context, TextView> bannerView) {
        this.network = network;
        this.bannerView = bannerView;
    }

    public void loadInterstitial(Activity activity, final Interstitial interstitial) {
        if (hasPlacement(interstitial.getPlacementId())) {
            mainThread.post(() -> listener.onLoaded(interstitial));
        } else {
            mainThread.post(() -> listener.onFailed(interstitial));
        }
    }

    public void showInterstitial(final Interstitial interstitial) {
        mainThread.post(() -> listener.onShowed(interstitial));
        mainThread.post(() -> listener.onClosed(interstitial));
    }

    /**
     * Gives this network's banner view, a plain placeholder with the network's name. A banner
     * without a placement id fails: it stays hidden and the listener is asked for other banners.
     */
    public View createBanner(Activity activity, String placementId) {
        TextView banner = bannerView.apply(activity);
        banner.setText(network.name() + " banner");
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        if (!hasPlacement(placementId)) {
            banner.setVisibility(View.GONE);
            mainThread.post(() -> listener.addBanners());
        }
        return banner;
    }

    private static boolean hasPlacement(String placementId) {
        return placementId != null && !placementId.isEmpty();
    }
}

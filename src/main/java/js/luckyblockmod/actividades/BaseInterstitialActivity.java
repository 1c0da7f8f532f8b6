/*
 * Reads an ad configuration from a stored JSON preference, builds one ordered list of interstitial
 * slots from it, and starts loading every slot through the provider that matches its network name.
 * Provider callbacks record each slot's state in that list. A slot reported as shown is loaded
 * again right away, so showLoadedInterstitial and isAnyLoaded see current states. initActivity
 * calls super.onCreate itself, so it must run before any method that reads the list. Banners go
 * into bannerContainer, which is not assigned here and must be set before addBanners runs.
 */
package js.luckyblockmod.actividades;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import adsdk.core.networks.AdListener;
import adsdk.core.networks.AdNetwork;
import adsdk.core.networks.AdProvider;
import adsdk.core.networks.AdmobProvider;
import adsdk.core.networks.AppnextProvider;
import adsdk.core.networks.FacebookProvider;
import adsdk.core.networks.StartAppProvider;
import adsdk.core.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import js.luckyblockmod.modelodatos.BlogEntity;
import js.luckyblockmod.modelodatos.Interstitial;
import js.luckyblockmod.modelodatos.InterstitialState;

public abstract class BaseInterstitialActivity extends AppCompatActivity implements AdListener {

    protected BlogEntity blogEntity;
    protected RelativeLayout bannerContainer;
    protected AdProvider admobInterstitial;
    protected AdProvider facebookInterstitial;
    protected AdProvider startAppInterstitial;
    protected AdProvider appnextInterstitial;
    protected AdProvider facebookBanner;
    protected AdProvider admobBanner;
    protected AdProvider startAppBanner;
    protected AdProvider appnextBanner;
    private Map<Integer, Interstitial> interstitialsById;
    /**
     * Slots of the chosen order row, in display order; the callbacks write states back into it and
     * the show and check methods read it.
     */
    private List<Interstitial> interstitials;
    private boolean initialLoad = true;

    private void updateInterstitial(Interstitial interstitial) {
        // indexOf matches by id through Interstitial.equals, so the slot must already be in the
        // list; otherwise the index is -1 and set throws. After SHOWED the slot is loaded again
        // with a new provider.
        int index = interstitials.indexOf(interstitial);
        interstitials.set(index, interstitial);
        if (interstitial.getState().equals(InterstitialState.SHOWED)) {
            loadInterstitial(interstitial);
        }
    }

    protected void initActivity(Bundle savedInstanceState, int contentView, int interstitialOrder) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        Type type = new TypeToken<BlogEntity>() {
        }.getType();
        Gson gson = new Gson();
        try {
            // If reading or parsing fails, an empty BlogEntity is used, and its null fields make
            // buildInterstitialOrder end with no slots.
            blogEntity = gson.fromJson(NetworkUtils.readPreference(this, "app_preferences"), type);
        } catch (Exception e) {
            blogEntity = new BlogEntity();
        }
        // The order must be built before loading, since the loop walks the list that this call
        // creates.
        buildInterstitialOrder(interstitialOrder);
        for (Interstitial interstitial : interstitials) {
            loadInterstitial(interstitial);
        }
    }


    @Override
    public void onInit(Interstitial interstitial) {
        interstitial.setState(InterstitialState.INIT);
        updateInterstitial(interstitial);
    }

    @Override
    public void onLoaded(Interstitial interstitial) {
        interstitial.setState(InterstitialState.LOADED);
        updateInterstitial(interstitial);
    }

    /**
     * Marking SHOWED also starts a fresh load of the same slot through updateInterstitial.
     */
    @Override
    public void onShowed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.SHOWED);
        updateInterstitial(interstitial);
    }

    @Override
    public void onClosed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.CLOSED);
        updateInterstitial(interstitial);
    }

    @Override
    public void onFailed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.FAILED);
        updateInterstitial(interstitial);
    }

    @Override
    public void onOpened(Interstitial interstitial) {
        interstitial.setState(InterstitialState.OPENED);
        updateInterstitial(interstitial);
    }

    /**
     * Each network keeps one provider field, replaced on every load, so two slots of the same
     * network share whichever provider was created last, and showLoadedInterstitial calls that
     * one.
     */
    protected void loadInterstitial(Interstitial interstitial) {
        AdNetwork network;
        try {
            network = AdNetwork.valueOf(interstitial.getNetworkType());
        } catch (IllegalArgumentException e) {
            network = AdNetwork.DUMMY;
        }

        switch (network) {
            case ADMOB:
                admobInterstitial = new AdmobProvider();
                admobInterstitial.listener = this;
                admobInterstitial.loadInterstitial(this, interstitial);
                break;
            case STARTAPP:
                startAppInterstitial = new StartAppProvider();
                startAppInterstitial.listener = this;
                startAppInterstitial.loadInterstitial(this, interstitial);
                break;
            case FACEBOOK:
                facebookInterstitial = new FacebookProvider();
                facebookInterstitial.listener = this;
                facebookInterstitial.loadInterstitial(this, interstitial);
                break;
            case APPNEXT:
                appnextInterstitial = new AppnextProvider();
                appnextInterstitial.listener = this;
                appnextInterstitial.loadInterstitial(this, interstitial);
                break;
        }
    }

    /**
     * Returns the first slot in list order whose state is LOADED, after asking its network's
     * provider to show it, or null when none is loaded. Example: states [FAILED, LOADED, LOADED]
     * show and return the second slot.
     */
    protected Interstitial showLoadedInterstitial() {
        for (Interstitial interstitial : interstitials) {
            if (interstitial.getState().equals(InterstitialState.LOADED)) {
                // This valueOf is not caught, unlike in loadInterstitial; a network with no case
                // here returns null at once without trying later slots.
                switch (AdNetwork.valueOf(interstitial.getNetworkType())) {
                    case ADMOB:
                        admobInterstitial.showInterstitial(interstitial);
                        break;
                    case STARTAPP:
                        startAppInterstitial.showInterstitial(interstitial);
                        break;
                    case FACEBOOK:
                        facebookInterstitial.showInterstitial(interstitial);
                        break;
                    case APPNEXT:
                        appnextInterstitial.showInterstitial(interstitial);
                        break;
                    default:
                        return null;
                }
                return interstitial;
            }
        }
        return null;
    }

    protected boolean isAnyLoaded() {
        for (Interstitial current : interstitials) {
            if (current.getState().equals(InterstitialState.LOADED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one row of interstitialOrder and turns each id in it into its Interstitial. Example:
     * order [[2,1],[1]] with index 5 falls back to row 0, giving ids 2 then 1. An id with no
     * matching interstitial is skipped. An exception keeps whatever was added before it.
     */
    private void buildInterstitialOrder(int interstitialOrder) {
        // Both collections are replaced on each call. A negative index passes the fallback check,
        // so indexing throws, the catch prints it, and the list stays empty.
        interstitialsById = new HashMap<>();
        interstitials = new ArrayList<>();
        try {
            for (Interstitial current : blogEntity.getInterstitials()) {
                interstitialsById.put(current.getId(), current);
            }
            // An out-of-range order index falls back to the first order
            if (interstitialOrder >= blogEntity.getInterstitialOrder().length) {
                interstitialOrder = 0;
            }
            for (int current : blogEntity.getInterstitialOrder()[interstitialOrder]) {
                if (interstitialsById.containsKey(current)) {
                    // A repeated id in the row adds the same object twice.
                    interstitials.add(interstitialsById.get(current));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the second banner settings from the config.
     */
    @Override
    public void addBanners() {
        // The banner is only added on the first call
        if (initialLoad) {
            addBanner(blogEntity.getSecondBannerNetwork(), blogEntity.getSecondBannerPlacementId());
        }
        initialLoad = false;
    }

    protected void addBanner(String adNetwork, String placementId) {
        // Unknown network names fall back to DUMMY and add nothing.
        AdNetwork network;
        try {
            network = AdNetwork.valueOf(adNetwork);
        } catch (IllegalArgumentException e) {
            network = AdNetwork.DUMMY;
        }
        switch (network) {
            case ADMOB:
                admobBanner = new AdmobProvider();
                admobBanner.listener = this;
                // Only the AdMob banner is given an ad request here, built with a fixed test
                // device id; the other providers' views are added as returned.
                AdView view = (AdView) admobBanner.createBanner(this, placementId);
                view.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
                bannerContainer.addView(view);
                break;
            case STARTAPP:
                startAppBanner = new StartAppProvider();
                startAppBanner.listener = this;
                bannerContainer.addView(startAppBanner.createBanner(this, placementId));
                break;
            case FACEBOOK:
                facebookBanner = new FacebookProvider();
                facebookBanner.listener = this;
                bannerContainer.addView(facebookBanner.createBanner(this, placementId));
                break;
            case APPNEXT:
                appnextBanner = new AppnextProvider();
                appnextBanner.listener = this;
                bannerContainer.addView(appnextBanner.createBanner(this, placementId));
                break;
        }
    }
}

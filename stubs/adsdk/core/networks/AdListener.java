package adsdk.core.networks;

import js.luckyblockmod.modelodatos.Interstitial;

/**
 * Stand-in for the ad mediation library (the maker's, not served): the callbacks that a provider
 * reports to the screen that loads its ads.
 */
public interface AdListener {
    void onInit(Interstitial interstitial);

    void onLoaded(Interstitial interstitial);

    void onShowed(Interstitial interstitial);

    void onClosed(Interstitial interstitial);

    void onFailed(Interstitial interstitial);

    void onOpened(Interstitial interstitial);

    /**
     * Asked for when a banner fails, so that the next banner network can be tried.
     */
    default void addBanners() {
    }

    default void onNoAdsAvailable() {
    }
}

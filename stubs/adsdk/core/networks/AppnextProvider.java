package adsdk.core.networks;

import com.appnext.banners.BannerView;

/**
 * Stand-in for the ad mediation library's APPNEXT provider (see AdProvider).
 */
public class AppnextProvider extends AdProvider {

    public AppnextProvider() {
        super(AdNetwork.APPNEXT, BannerView::new);
    }
}

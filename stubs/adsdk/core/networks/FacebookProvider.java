package adsdk.core.networks;

import com.facebook.ads.AdView;

/**
 * Stand-in for the ad mediation library's FACEBOOK provider (see AdProvider).
 */
public class FacebookProvider extends AdProvider {

    public FacebookProvider() {
        super(AdNetwork.FACEBOOK, AdView::new);
    }
}

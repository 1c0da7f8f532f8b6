package adsdk.core.networks;

import android.widget.TextView;

/**
 * Stand-in for the ad mediation library's FACEBOOK provider (see AdProvider).
 */
public class FacebookProvider extends AdProvider {

    public FacebookProvider() {
        super(AdNetwork.FACEBOOK, TextView::new);
    }
}

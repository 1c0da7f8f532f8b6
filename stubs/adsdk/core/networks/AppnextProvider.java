package adsdk.core.networks;

import android.widget.TextView;

/**
 * Stand-in for the ad mediation library's APPNEXT provider (see AdProvider).
 */
public class AppnextProvider extends AdProvider {

    public AppnextProvider() {
        super(AdNetwork.APPNEXT, TextView::new);
    }
}

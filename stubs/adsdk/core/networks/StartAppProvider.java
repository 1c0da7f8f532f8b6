package adsdk.core.networks;

import android.widget.TextView;

/**
 * Stand-in for the ad mediation library's STARTAPP provider (see AdProvider).
 */
public class StartAppProvider extends AdProvider {

    public StartAppProvider() {
        super(AdNetwork.STARTAPP, TextView::new);
    }
}

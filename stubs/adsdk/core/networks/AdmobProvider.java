package adsdk.core.networks;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad mediation library's ADMOB provider (see AdProvider).
 */
public class AdmobProvider extends AdProvider {

    public AdmobProvider() {
        super(AdNetwork.ADMOB, AdView::new);
    }
}

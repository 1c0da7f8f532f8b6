package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's banner view (an ad service, not rebuilt): a plain placeholder that
 * the mediation stand-in labels; it loads no ad.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }
}

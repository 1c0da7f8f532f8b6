package com.appnext.banners;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Appnext SDK's banner view (an ad service, not rebuilt): a plain placeholder
 * that the mediation stand-in labels.
 */
public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
    }
}

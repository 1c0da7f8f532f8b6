package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's banner view (an ad service, not rebuilt): a
 * plain placeholder that the mediation stand-in labels.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }
}

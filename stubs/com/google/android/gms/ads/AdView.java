// Stand-in for the Google Mobile Ads SDK: the ad service is not rebuilt; this lets the app's code run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The ad slot of layout main: an empty view; no ad is fetched or shown. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, while the SDK's loadAd fetches an ad asynchronously.
     */
    public void loadAd(AdRequest request) {
    }
}

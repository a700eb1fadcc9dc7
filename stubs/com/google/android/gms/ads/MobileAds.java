// Stand-in for the Google Mobile Ads SDK: the ad service is not rebuilt; this lets the app's code run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in reaches no ad service. */
    public static void initialize(Context context) {
    }
}

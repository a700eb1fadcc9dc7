// Stand-in for the Google Mobile Ads SDK: the ad service is not rebuilt; this lets the app's code run.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served here): the stand-in
// AdView never calls it, as no ad is served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}

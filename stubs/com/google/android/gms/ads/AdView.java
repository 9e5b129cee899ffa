// Stand-in for Google Mobile Ads' AdView (play-services-ads, not served here): a plain view for the
// layout that serves no ad; loadAd only records the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    // the last request given to loadAd, and the listener set (null until then)
    public AdRequest loadedAdRequest;
    public AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        loadedAdRequest = adRequest;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}

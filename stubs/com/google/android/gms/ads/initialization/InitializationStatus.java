// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads, not served here): the app
// only logs it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

// Stand-in for the smart-wall ad SDK's entry point (the SDK is not served): shows no ad.
package com.ohlqzhm.pleiyel227960;

import android.app.Activity;

public class Main {
    public Main(Activity activity) {}

    public void start360BannerAd(Activity activity) {}

    public void startInterstitialAd(AdConfig.AdType type) {}

    public void showCachedAd(AdConfig.AdType type) {}
}

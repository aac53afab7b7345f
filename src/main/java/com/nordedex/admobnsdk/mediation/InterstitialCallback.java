package com.nordedex.admobnsdk.mediation;

/**
 * Implemented by the host app and handed to AdMobInterstitialManager and NzAdMobHouseAdsManager.
 */
public interface InterstitialCallback {

    void onAdLoaded();

    void onAdFailToLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdDismissed();
}

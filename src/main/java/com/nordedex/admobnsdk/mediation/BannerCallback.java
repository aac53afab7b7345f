package com.nordedex.admobnsdk.mediation;

/**
 * Implemented by the host app and handed to AdMobBannerManager.setBannerCallback.
 */
public interface BannerCallback {

    void onAdLoaded();

    void onAdFailToLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdClosed();
}

/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.bannersdk;

public interface ZaprInterstitialAdEventListener {

    void onInterstitialAdLoaded();

    void onFailedToLoadInterstitialAd(int errorCode, String errorMessage);

    void onInterstitialAdShown();

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();
}

/*
 * Keeps one AdMob interstitial ready through a shared static manager. Each load builds a new
 * InterstitialAd with NSDKApplication.interstitialId, records whether it filled, and forwards its
 * events to an InterstitialCallback. After every failed load and every close, a background thread
 * waits 2000 ms and then reloads on the activity's UI thread, until onDestroy clears the activity.
 * showInterstitialAd shows the loaded ad and counts each show in SharedPreferences, or hands off
 * to NzAdMobHouseAdsManager when no ad is loaded. Callers set the callback and call
 * loadAdMobMediationInterstitial before showing.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

/**
 * Ad Manager class for AdMob Mediation Interstitial ads
 */

public class AdMobInterstitialManager {

    private static AdMobInterstitialManager sInstance;
    /**
     * True from onAdLoaded until the next load, failure or close. showInterstitialAd needs it true
     * before it tries the AdMob ad.
     */
    private boolean isAdMobInterstitialLoaded = false;
    /**
     * Used to post reloads and to open the SharedPreferences counter. onDestroy sets it to null,
     * which stops pending reloads.
     */
    private Activity mInterstitialActivity;
    private InterstitialAd mInterstitialAd;
    private InterstitialCallback interstitialCallback;

    public static AdMobInterstitialManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobInterstitialManager();
        }
        return sInstance;
    }

    public void setInterstitialCallback(InterstitialCallback callback) {
        sInstance.interstitialCallback = callback;
    }

    /**
     * Each call replaces the InterstitialAd, so an ad loaded earlier but not yet shown is dropped.
     * The flag then reads false until the new ad loads.
     */
    public void loadAdMobMediationInterstitial(Activity context) {

        sInstance.mInterstitialActivity = context;
        sInstance.isAdMobInterstitialLoaded = false;
        sInstance.mInterstitialAd = new InterstitialAd(context);
        String adUnitId = NSDKApplication.interstitialId;
        NSDKUtils.log("e", "AdMobInterstitialManager :: Loading AdMobInterstitial... adUnitId :" + adUnitId);
        if (sInstance.mInterstitialAd == null) {
            sInstance.mInterstitialAd = new InterstitialAd(context);
        }
        sInstance.mInterstitialAd.setAdUnitId(adUnitId);
        // The listener reads interstitialCallback when each event arrives, so the callback can be
        // set before or after this call.
        sInstance.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                NSDKUtils.log("e", "**************** Interstitial loaded *******************");
                sInstance.isAdMobInterstitialLoaded = true;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdLoaded();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                NSDKUtils.log("e", "**************** Interstitial failed to load: errorCode - " + errorCode);
                sInstance.isAdMobInterstitialLoaded = false;

                // Delay time in Milliseconds
                int retryDelay = 2000;
                // The wait runs on its own thread so the UI thread is not blocked. The reload
                // itself is posted back with runOnUiThread.
                Thread networkThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(retryDelay);
                            // onDestroy clears the activity, and then no reload follows.
                            if (sInstance.mInterstitialActivity == null) {
                                return;
                            }

                            sInstance.mInterstitialActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sInstance.loadAdMobMediationInterstitial(sInstance.mInterstitialActivity);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                networkThread.start();

                // The callback fires at once, before the retry. For example, a failure at 0 s
                // reports now and reloads at about 2 s, and each failed retry reports again.
                if (interstitialCallback != null) {
                    interstitialCallback.onAdFailToLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                NSDKUtils.log("e", "**************** Interstitial shown.");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdShown();
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                NSDKUtils.log("e", "**************** Interstitial clicked or opens another app.");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                NSDKUtils.log("e", "**************** Interstitial closed.");
                // A shown interstitial is used up, so the flag drops and a fresh ad is requested 2
                // s later.
                sInstance.isAdMobInterstitialLoaded = false;

                // Delay time in Milliseconds
                int retryDelay = 2000;
                Thread networkThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(retryDelay);
                            if (sInstance.mInterstitialActivity == null) {
                                return;
                            }

                            sInstance.mInterstitialActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sInstance.loadAdMobMediationInterstitial(sInstance.mInterstitialActivity);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                networkThread.start();

                if (interstitialCallback != null) {
                    interstitialCallback.onAdDismissed();
                }
            }
        });
        // This request carries no test device, unlike the banner requests.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * @return : is AdMob Interstitial available to show
     */
    public boolean isInterstitialAvailable() {
        return sInstance.isAdMobInterstitialLoaded;
    }

    /**
     * Show AdMob Interstitial
     */
    public void showInterstitialAd() {
        // Both the flag and isLoaded are checked. If either check fails, the house ad manager is
        // tried, and if that is not ready either, nothing is shown.
        if (sInstance.mInterstitialAd != null && sInstance.isAdMobInterstitialLoaded) {
            if (mInterstitialAd.isLoaded()) {
                NSDKUtils.log("e", "AdMobInterstitialManager :: showing Interstitial Ad");

                // The count is read, raised by one and written back before show(): with 2 stored,
                // this show writes 3. A missing key counts as 0, so the first show stores 1.
                SharedPreferences sharedPreferences = sInstance.mInterstitialActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE);
                long numberOfAdsRetention = sharedPreferences.getLong("NO_OF_ADS_RETENTION", 0);
                numberOfAdsRetention = numberOfAdsRetention + 1;

                SharedPreferences.Editor editor = sInstance.mInterstitialActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit();
                editor.putLong("NO_OF_ADS_RETENTION", numberOfAdsRetention);
                // apply writes the preference in the background, so the show is not delayed.
                editor.apply();

                sInstance.mInterstitialAd.show();
            } else {
                // Fall back to house ads
                if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                    NSDKUtils.log("e", "showHouseAds 1111");
                    NzAdMobHouseAdsManager.getInstance().showInterstitial("mInterstitial not ready");
                }
            }
        } else {
            NSDKUtils.log("e", "showInterstitialAd() :: sInstance.mInterstitial is null or isAdMobInterstitialLoaded ::" + sInstance.isAdMobInterstitialLoaded);
            if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                NSDKUtils.log("e", "showHouseAds 2222");
                NzAdMobHouseAdsManager.getInstance().showInterstitial("mInterstitial not loaded");
            }
        }
    }

    /**
     * clean data
     */
    public void onDestroy() {
        // Drops the ad and the activity, so a pending retry loads nothing. The callback stays set.
        if (sInstance != null && sInstance.mInterstitialAd != null) {
            sInstance.mInterstitialAd = null;
            sInstance.mInterstitialActivity = null;
        } else {
            NSDKUtils.log("e", "onDestroy() :: sInstance.mInterstitial is null");
        }
    }
}

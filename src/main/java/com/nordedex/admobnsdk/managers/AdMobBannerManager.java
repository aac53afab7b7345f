/*
 * Manages one shared AdMob banner view: it picks the size, sets the unit id from
 * NSDKApplication.bannerId, sends a request and passes the view's ad events on to a
 * BannerCallback. Every instance method works on the static sInstance, so callers reach it through
 * getInstance. Callers set the callback and a preset size first, then call one of the two load
 * methods and place the view from getmBannerAdView in their layout. isAdMobBannerLoaded tracks
 * whether the last request filled, and onDestroy releases the view so the next load or
 * getmBannerAdView builds a new one.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

public class AdMobBannerManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdMobBannerManager sInstance;
    /**
     * Set false at the start of each load and on failure, and true only in onAdLoaded.
     */
    private boolean isAdMobBannerLoaded = false;
    private AdView mBannerAdView;
    /**
     * The activity from the latest load call; getmBannerAdView builds a missing view with it.
     */
    private Activity mBannerActivity;
    private BannerCallback bannerCallback;
    private int mBannerSize;    //0 -> Normal; 1 -> Large; 2 -> MedRect; 3 -> Full Banner; 4 -> Leaderboard; 5 -> Smart Banner

    public static AdMobBannerManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobBannerManager();
        }
        return sInstance;
    }

    public void setBannerCallback(BannerCallback bannerCallback) {
        sInstance.bannerCallback = bannerCallback;
    }

    /**
     * Dropping the view is what lets a new size take effect, because the next preset load builds a
     * new AdView and applies this size to it. The old view is only dereferenced here, not
     * destroyed.
     */
    public void setBannerAdSize(int bannerSize) {
        sInstance.mBannerSize = bannerSize;
        sInstance.mBannerAdView = null;
    }

    /**
     * Loads a banner of the preset size into the held view, building the view first if there is
     * none. Example: setBannerAdSize(2) followed by this call gives a new view sized
     * MEDIUM_RECTANGLE. A second call without setBannerAdSize reuses that view with its size and
     * unit id, replaces only the listener, and requests again.
     */
    public void loadAdMobMediationBanner(Activity context) {
        sInstance.mBannerActivity = context;
        sInstance.isAdMobBannerLoaded = false;

        if (sInstance.mBannerAdView == null) {
            NSDKUtils.log("e", "AdMobBannerManager :: mBannerAdView is null, initializing again...");
            sInstance.mBannerAdView = new AdView(context);
        }

        // 0 -> Normal; 1 -> Large; 2 -> MedRect; 3 -> Full Banner; 4 -> Leaderboard; 5 -> Smart Banner
        if (sInstance.mBannerAdView.getAdSize() != null) {
            // A reused view keeps its size: an AdView takes its size only once.
        } else if (sInstance.mBannerSize == 0) {
            // Values outside 0 to 5 set no size here.
            sInstance.mBannerAdView.setAdSize(AdSize.BANNER);
        } else if (sInstance.mBannerSize == 1) {
            sInstance.mBannerAdView.setAdSize(AdSize.LARGE_BANNER);
        } else if (sInstance.mBannerSize == 2) {
            sInstance.mBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if (sInstance.mBannerSize == 3) {
            sInstance.mBannerAdView.setAdSize(AdSize.FULL_BANNER);
        } else if (sInstance.mBannerSize == 4) {
            sInstance.mBannerAdView.setAdSize(AdSize.LEADERBOARD);
        } else if (sInstance.mBannerSize == 5) {
            sInstance.mBannerAdView.setAdSize(AdSize.SMART_BANNER);
        }

        String adUnitId = NSDKApplication.bannerId;
        NSDKUtils.log("e", "AdMobBannerManager :: adUnitId :: " + adUnitId);
        NSDKUtils.log("e", "AdMobBannerManager :: mBannerSize :: " + mBannerSize);

        // The unit id comes from NSDKApplication.onCreate and is null if that setup failed. Like
        // the size, it is set only once on a view.
        if (sInstance.mBannerAdView.getAdUnitId() == null) {
            sInstance.mBannerAdView.setAdUnitId(adUnitId);
        }
        // Every load sets a new listener that replaces the previous one. It reads
        // sInstance.bannerCallback when each event arrives, so a callback set after the load still
        // gets the events.
        sInstance.mBannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                NSDKUtils.log("e", "AdMobBannerManager :: **************** Banner loaded *******************");
                sInstance.isAdMobBannerLoaded = true;
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdLoaded();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed request leaves the view in place, and no retry is scheduled here.
                NSDKUtils.log("e", "AdMobBannerManager :: **************** Banner failed to load: errorCode - " + errorCode);

                sInstance.isAdMobBannerLoaded = false;
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdFailToLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                NSDKUtils.log("e", "AdMobBannerManager :: **************** Banner shown. :: onAdOpened");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClicked() {
                NSDKUtils.log("e", "AdMobBannerManager :: **************** Banner clicked. :: onAdClicked");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdClicked();
                }
            }

            @Override
            public void onAdLeftApplication() {
                NSDKUtils.log("e", "**************** Banner clicked & opens another app.");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdLeftApplication();
                }
            }

            @Override
            public void onAdClosed() {
                NSDKUtils.log("e", "AdMobBannerManager :: **************** Banner onAdClosed() :: user is about to return to the app after tapping on ad.");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdClosed();
                }
            }

        });

        AdRequest.Builder builder = new AdRequest.Builder();

        // The built request names one fixed device id as a test device.
        builder.addTestDevice("6BAC3EA157BC4C65D137058C3CDAD70A");
        AdRequest adRequest = builder.build();

        // onAdShown is sent as the request starts, before that request's onAdLoaded or
        // onAdFailToLoaded.
        if (sInstance.bannerCallback != null) {
            sInstance.bannerCallback.onAdShown();
        }
        sInstance.mBannerAdView.loadAd(adRequest);
    }

    /**
     * Loads a banner of a size the caller gives in dp. Example: width 320 and height 50 give new
     * AdSize(320, 50). The preset from setBannerAdSize is not used here, and mBannerSize is only
     * logged.
     */
    public void loadAdMobMediationBanner(Activity context, int width, int height) {
        sInstance.mBannerActivity = context;
        sInstance.isAdMobBannerLoaded = false;

        // A held view already took its size and unit id, which an AdView takes only once, so the
        // custom size gets a fresh view.
        if (sInstance.mBannerAdView == null || sInstance.mBannerAdView.getAdSize() != null) {
            NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM :: mBannerAdView is null or already set up, initializing again...");
            // The previous view is replaced without a destroy call.
            sInstance.mBannerAdView = new AdView(context);
        }

        AdSize customAdSize = new AdSize(width, height);
        sInstance.mBannerAdView.setAdSize(customAdSize);

        String adUnitId = NSDKApplication.bannerId;
        NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM :: adUnitId :: " + adUnitId);
        NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM :: mBannerSize :: " + mBannerSize);

        sInstance.mBannerAdView.setAdUnitId(adUnitId);
        // Forwards events and sets isAdMobBannerLoaded the same way as the preset load.
        sInstance.mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM ::  **************** Banner loaded *******************");
                sInstance.isAdMobBannerLoaded = true;
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM ::  **************** Banner failed to load: errorCode - " + errorCode);
                sInstance.isAdMobBannerLoaded = false;
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdFailToLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM ::  **************** Banner shown. :: onAdOpened");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClicked() {
                NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM ::  **************** Banner clicked. :: onAdClicked");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdClicked();
                }
            }

            @Override
            public void onAdLeftApplication() {
                NSDKUtils.log("e", "**************** CUSTOM ::  Banner clicked & opens another app.");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdLeftApplication();
                }
            }

            @Override
            public void onAdClosed() {
                NSDKUtils.log("e", "AdMobBannerManager :: CUSTOM ::  **************** Banner onAdClosed() :: user is about to return to the app after tapping on ad.");
                if (sInstance.bannerCallback != null) {
                    sInstance.bannerCallback.onAdClosed();
                }
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("6BAC3EA157BC4C65D137058C3CDAD70A");
        AdRequest adRequest = builder.build();

        if (sInstance.bannerCallback != null) {
            sInstance.bannerCallback.onAdShown();
        }
        sInstance.mBannerAdView.loadAd(adRequest);
    }

    /**
     * Reports the flag from the last finished request. onDestroy leaves the flag unchanged, so it
     * can still be true after the view is released.
     */
    public boolean isBannerAvailable() {
        return sInstance.isAdMobBannerLoaded;
    }

    /**
     * Returns the held view as it is, whether or not it has loaded. With no view, it builds a
     * SMART_BANNER with bannerId on the activity from the last load call but does not load it. The
     * next preset load reuses that view and requests an ad.
     */
    public AdView getmBannerAdView() {
        if (sInstance.mBannerAdView == null) {
            NSDKUtils.log("e", "AdMobBannerManager :: Calling getmBannerAdView() :: sInstance.mBannerAdView is null, initialiazing again...");
            sInstance.mBannerAdView = new AdView(mBannerActivity);
            sInstance.mBannerAdView.setAdSize(AdSize.SMART_BANNER);
            String adUnitId = NSDKApplication.bannerId;
            sInstance.mBannerAdView.setAdUnitId(adUnitId);
        } else {
            NSDKUtils.log("e", "AdMobBannerManager :: Calling getmBannerAdView() :: sInstance.mBannerAdView is NOT null");
        }
        return sInstance.mBannerAdView;
    }

    /**
     * Destroys the view and drops the reference. The callback and activity stay set, and the next
     * load or getmBannerAdView builds a new view.
     */
    public void onDestroy() {
        if (sInstance != null && sInstance.mBannerAdView != null) {
            // destroy releases the AdView before the reference is cleared.
            sInstance.mBannerAdView.destroy();
            sInstance.mBannerAdView = null;
        } else {
            NSDKUtils.log("e", "AdMobBannerManager :: onDestroy() :: sInstance.mBannerAdView is null");
        }
    }
}

/*
 * Walks a host through the library's public calls in order, printing each step and each callback.
 * Because ShadowLog's stream is set to stdout, the library's own log lines print too. Robolectric
 * has built NSDKApplication before run begins, so the statics already hold the host's values. Then
 * the banner, interstitial, rewarded and house-ad managers each get a printing callback and load,
 * with idle between load and show so the SDK's answer arrives. Lastly the three Zapr adapters are
 * driven with ZAPR_PARAMETER and printing listeners. Nothing is asserted; only the printed lines
 * show the outcome.
 */
package com.nordedex.admobnsdk.example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.zapr.ZaprBannerAdapter;
import com.google.ads.mediation.zapr.ZaprInterstitialAdapter;
import com.google.ads.mediation.zapr.ZaprRVAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.Recorder;
import com.nordedex.admobnsdk.managers.AdMobBannerManager;
import com.nordedex.admobnsdk.managers.AdMobInterstitialManager;
import com.nordedex.admobnsdk.managers.AdMobRewardedVideoManager;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

import static com.nordedex.admobnsdk.Recorder.adRequest;
import static com.nordedex.admobnsdk.Recorder.adsShown;
import static com.nordedex.admobnsdk.Recorder.idle;

/**
 * The example host app, not a test: Android (Robolectric) starts the library through NSDKApplication
 * with this host's strings, then one activity calls the managers and, as AdMob mediation would, the
 * Zapr adapters. Every callback and the library's log lines are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * The same JSON shape the adapter tests use, with the example's own unit id.
     */
    private static final String ZAPR_PARAMETER =
            "{\"zapr_sdk\":true,\"adUnitId\":\"example-zapr-unit\",\"rewardName\":\"coins\",\"rewardAmount\":5}";

    @Test
    public void run() throws Exception {
        // Robolectric's captured log output goes to stdout, so NSDKUtils.log lines appear between
        // the steps.
        ShadowLog.stream = System.out;
        // No start call is needed here: Robolectric ran NSDKApplication.onCreate before the test,
        // so these fields and the AdMob init time are already set.
        step("App started: NSDKApplication read flurryAppKey=" + NSDKApplication.flurryAppKey
                + " interstitialId=" + NSDKApplication.interstitialId + " rewardedVideoId=" + NSDKApplication.rewardedVideoId
                + " bannerId=" + NSDKApplication.bannerId + " admobAppId=" + NSDKApplication.admobAppId
                + " permission_dialog=" + NSDKApplication.toShowPermissionDialog
                + " featuring_permission_dialog=" + NSDKApplication.toShowFeaturingPermissionDialog
                + " admob_init_time=" + NSDKAdMob.AdMobMediation.admob_init_time);
        Activity activity = Recorder.activity();

        step("Banner at size 0 (BANNER), size 2 (MEDIUM_RECTANGLE) and a custom 300 x 100");
        AdMobBannerManager banner = AdMobBannerManager.getInstance();
        banner.setBannerCallback(printing(BannerCallback.class, "BannerCallback"));
        // Index 0 gives BANNER and index 2 gives MEDIUM_RECTANGLE. Each load is followed by idle,
        // so the answer lands before availability and size are printed.
        for (int size : new int[] {0, 2}) {
            banner.setBannerAdSize(size);
            banner.loadAdMobMediationBanner(activity);
            idle();
            printBanner(banner);
        }
        // The width and height overload asks for a custom 300 x 100 size instead of an index.
        banner.loadAdMobMediationBanner(activity, 300, 100);
        idle();
        printBanner(banner);

        step("Interstitial: load, then show");
        AdMobInterstitialManager interstitial = AdMobInterstitialManager.getInstance();
        interstitial.setInterstitialCallback(printing(InterstitialCallback.class, "InterstitialCallback"));
        interstitial.loadAdMobMediationInterstitial(activity);
        idle();
        // Checked after idle, so the load answer has already arrived.
        step("isInterstitialAvailable=" + interstitial.isInterstitialAvailable());
        interstitial.showInterstitialAd();
        // Reads the NO_OF_ADS_RETENTION count from the TOTAL_ADS_RETENTION_PREFS preferences, to
        // show whether the show changed it.
        step("NO_OF_ADS_RETENTION=" + adsShown(activity));

        step("Rewarded video: load, then show");
        AdMobRewardedVideoManager video = AdMobRewardedVideoManager.getInstance();
        video.setVideoCallback(printing(VideoCallback.class, "VideoCallback"));
        video.loadAdMobRV(activity);
        idle();
        step("isVideoAvailable=" + video.isVideoAvailable());
        video.showRVAd();
        step("NO_OF_ADS_RETENTION=" + adsShown(activity));

        step("House ads: init with the host's games, then show the dialog");
        NzAdMobHouseAdsManager houseAds = NzAdMobHouseAdsManager.getInstance();
        // House ads take the activity and callback in init, not through a setter.
        houseAds.init(activity, printing(InterstitialCallback.class, "HouseAds InterstitialCallback"));
        step("isInterstitialReady=" + houseAds.isInterstitialReady());
        houseAds.showInterstitial("example");
        idle();
        // Robolectric's most recent dialog, or null if showInterstitial opened none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        step("House-ad dialog showing=" + (dialog != null && dialog.isShowing()));

        step("AdMob mediation: ZaprBannerAdapter.requestBannerAd " + ZAPR_PARAMETER);
        // The adapter is built directly and handed a printing listener, standing in for AdMob
        // mediation.
        new ZaprBannerAdapter().requestBannerAd(activity, printing(CustomEventBannerListener.class, "Banner listener"),
                ZAPR_PARAMETER, AdSize.BANNER, adRequest(), null);
        idle();

        step("AdMob mediation: ZaprInterstitialAdapter.requestInterstitialAd, then showInterstitial");
        ZaprInterstitialAdapter zaprInterstitial = new ZaprInterstitialAdapter();
        zaprInterstitial.requestInterstitialAd(activity, printing(CustomEventInterstitialListener.class, "Interstitial listener"),
                ZAPR_PARAMETER, adRequest(), null);
        idle();
        zaprInterstitial.showInterstitial();

        step("AdMob mediation: ZaprRVAdapter.initialize, loadAd, then showVideo");
        ZaprRVAdapter zaprVideo = new ZaprRVAdapter();
        Bundle serverParameter = new Bundle();
        serverParameter.putString("parameter", ZAPR_PARAMETER);
        // initialize and loadAd get the same Bundle, with the JSON under the "parameter" key.
        zaprVideo.initialize(activity, adRequest(), null,
                printing(MediationRewardedVideoAdListener.class, "Rewarded video listener"), serverParameter, null);
        zaprVideo.loadAd(adRequest(), serverParameter, null);
        idle();
        // Shown only after idle, so the load answer has had its chance to arrive.
        zaprVideo.showVideo();

        // The funnel events are written from their own threads.
        Thread.sleep(500);
        step("Done");
    }

    /**
     * The prefix sets the example's lines apart from the library's log lines on the same stream.
     */
    private static void step(String message) {
        System.out.println("EXAMPLE >> " + message);
    }

    private static void printBanner(AdMobBannerManager banner) {
        // The manager's current AdView supplies the width and height of the size it was given.
        AdSize size = banner.getmBannerAdView().getAdSize();
        step("isBannerAvailable=" + banner.isBannerAvailable() + " size=" + size.getWidth() + "x" + size.getHeight());
    }

    /** The host's callback or AdMob's listener: prints each call it receives. */
    private static <T> T printing(Class<T> type, String name) {
        // A proxy for the one interface: each call prints as name.method(args) and returns null,
        // the result a void method's proxy gives.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            StringBuilder text = new StringBuilder(name + "." + method.getName() + "(");
            // args is null for a method with no parameters, hence the null check.
            for (int i = 0; args != null && i < args.length; i++) {
                Object arg = args[i];
                // A RewardItem prints as its amount and type. Views and rewarded adapters print by
                // class name instead of their toString.
                if (arg instanceof RewardItem) {
                    arg = ((RewardItem) arg).getAmount() + " " + ((RewardItem) arg).getType();
                } else if (arg instanceof View || arg instanceof MediationRewardedVideoAdAdapter) {
                    arg = arg.getClass().getSimpleName();
                }
                text.append(i > 0 ? ", " : "").append(arg);
            }
            step(text + ")");
            return null;
        }));
    }
}

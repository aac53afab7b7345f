/*
 * Drives the three Zapr adapters the way AdMob mediation does and checks what they hand back. Each
 * test builds an adapter through banner, interstitial or video, runs the main looper so the Zapr
 * SDK's answer arrives, then plays Zapr's own events through the listener the zapr helpers read
 * out of the adapter. One Recorder stands in for every AdMob listener of a test, so its calls list
 * holds the callbacks of all adapters in the order they came. Besides callbacks, the tests check
 * the shared NSDKAdMob.AdMobMediation fields, the adapters' eventParams and the log lines
 * Robolectric captured.
 */
package com.google.ads.mediation.zapr;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.Recorder;
import com.redbricklane.zapr.bannersdk.ZaprBannerAd;
import com.redbricklane.zapr.bannersdk.ZaprBannerAdEventListener;
import com.redbricklane.zapr.bannersdk.ZaprInterstitialAd;
import com.redbricklane.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.redbricklane.zapr.videosdk.ZaprRewardedVideoAd;
import com.redbricklane.zapr.videosdk.ZaprRewardedVideoAdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

import static com.nordedex.admobnsdk.Recorder.adRequest;
import static com.nordedex.admobnsdk.Recorder.field;
import static com.nordedex.admobnsdk.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZaprAdaptersTest {

    /**
     * The server parameter AdMob would pass in. "true" appears only as the zapr_sdk value, so
     * replacing it with "false" turns off just that switch, and replacing the opening brace puts a
     * new key first.
     */
    static final String PARAMETER = "{\"zapr_sdk\":true,\"adUnitId\":\"zapr-unit\",\"rewardName\":\"coins\",\"rewardAmount\":5}";
    // Zapr's error codes and the AdMob codes they stand for.
    private static final int[][] ERROR_CODES = {{1001, AdRequest.ERROR_CODE_NO_FILL}, {1002, AdRequest.ERROR_CODE_NETWORK_ERROR},
            {1003, AdRequest.ERROR_CODE_NETWORK_ERROR}, {1004, AdRequest.ERROR_CODE_INVALID_REQUEST},
            {1009, AdRequest.ERROR_CODE_INVALID_REQUEST}, {1005, AdRequest.ERROR_CODE_INTERNAL_ERROR},
            {1011, AdRequest.ERROR_CODE_INTERNAL_ERROR}, {1234, AdRequest.ERROR_CODE_INTERNAL_ERROR}};

    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up Robolectric
     * activity and its own Recorder.
     */
    private final Activity activity = Recorder.activity();
    /**
     * Shared by banner, interstitial and video, so assertions on calls see the callbacks of all
     * three adapters together.
     */
    private final Recorder admob = new Recorder();

    // The three adapters called as AdMob mediation calls them.
    ZaprBannerAdapter banner(String parameter) {
        ZaprBannerAdapter adapter = new ZaprBannerAdapter();
        adapter.requestBannerAd(activity, admob.as(CustomEventBannerListener.class), parameter, AdSize.BANNER, adRequest(), null);
        return adapter;
    }

    ZaprInterstitialAdapter interstitial(String parameter) {
        ZaprInterstitialAdapter adapter = new ZaprInterstitialAdapter();
        adapter.requestInterstitialAd(activity, admob.as(CustomEventInterstitialListener.class), parameter, adRequest(), null);
        return adapter;
    }

    ZaprRVAdapter video(String parameter) {
        ZaprRVAdapter adapter = new ZaprRVAdapter();
        Bundle server = new Bundle();
        server.putString("parameter", parameter);
        // The parameter travels in a Bundle under "parameter", and initialize comes before loadAd;
        // the tests expect onInitializationSucceeded at once, before the looper runs.
        adapter.initialize(activity, adRequest(), null, admob.as(MediationRewardedVideoAdListener.class), server, null);
        adapter.loadAd(adRequest(), server, null);
        return adapter;
    }

    /**
     * Each zapr overload reads the adapter's private Zapr SDK object by field name and returns the
     * listener the adapter registered on it. Calling that listener plays an event as if Zapr had
     * sent it.
     */
    static ZaprRewardedVideoAdEventListener zapr(ZaprRVAdapter adapter) throws Exception {
        return ((ZaprRewardedVideoAd) field(adapter, "mZaprRewardedVideoAd")).getZaprRewardedVideoAdEventListener();
    }

    static ZaprInterstitialAdEventListener zapr(ZaprInterstitialAdapter adapter) throws Exception {
        return ((ZaprInterstitialAd) field(adapter, "mZaprInterstitialAd")).getInterstitialAdEventListener();
    }

    static ZaprBannerAdEventListener zapr(ZaprBannerAdapter adapter) throws Exception {
        return ((ZaprBannerAd) field(adapter, "mZaprBannerAd")).getBannerAdEventListener();
    }

    @Test
    public void theBannerAdapterHandsAZaprBannerToAdMob() throws Exception {
        ZaprBannerAdapter adapter = banner(PARAMETER);
        idle();
        assertEquals(Arrays.asList("onAdLoaded"), admob.calls);
        // After the looper runs, onAdLoaded must be the only call, and its first argument is the
        // Zapr banner view itself.
        ZaprBannerAd view = (ZaprBannerAd) admob.arg("onAdLoaded", 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
        // The loaded network name lands in the shared mediation state, not only in the callback.
        assertEquals("zaprads", NSDKAdMob.AdMobMediation.loaded_network_banner);
        zapr(adapter).onBannerAdClicked();
        assertEquals("onAdClicked", admob.calls.get(1));
    }

    @Test
    public void theInterstitialAdapterLoadsShowsAndForwardsTheUsersPart() throws Exception {
        ZaprInterstitialAdapter adapter = interstitial(PARAMETER);
        idle();
        assertEquals("zaprads", NSDKAdMob.AdMobMediation.loaded_network_interstitial);
        // No Zapr event is played for the open, so onAdOpened is expected from showInterstitial
        // itself, while the click and close are Zapr's to send.
        adapter.showInterstitial();
        zapr(adapter).onInterstitialAdClicked();
        zapr(adapter).onInterstitialAdClosed();
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "onAdClicked", "onAdClosed"), admob.calls);
    }

    @Test
    public void theRewardedAdapterInitializesLoadsShowsAndRewards() throws Exception {
        ZaprRVAdapter adapter = video(PARAMETER);
        // Initialization is expected to finish at once, before the looper runs.
        assertTrue(adapter.isInitialized());
        idle();
        assertEquals("zaprads", NSDKAdMob.AdMobMediation.loaded_network_video);
        adapter.showVideo();
        ZaprRewardedVideoAdEventListener zapr = zapr(adapter);
        zapr.onVideoAdClicked();
        zapr.onVideoAdFinished();
        zapr.onVideoAdRewardGratified("coins", 5);
        zapr.onVideoPlayerClosed();
        // showVideo gives onVideoStarted, and each played Zapr event gives one AdMob call: clicked
        // to onAdClicked, finished to onVideoCompleted, reward to onRewarded, and player closed to
        // onAdClosed.
        assertEquals(Arrays.asList("onInitializationSucceeded", "onAdLoaded", "onVideoStarted", "onAdClicked", "onVideoCompleted",
                "onRewarded", "onAdClosed"), admob.calls);
        adapter.onDestroy();
        assertFalse(adapter.isInitialized());
    }

    @Test
    public void anEmptyServerParameterIsAnInternalError() {
        // An empty string and null are both expected to count as no parameter.
        banner("");
        interstitial(null);
        video("");
        assertEquals("once each", 3, admob.count("onAdFailedToLoad"));
        // Checks every recorded call, so any other call, such as an onInitializationSucceeded,
        // would break this loop. The error code is the last argument for banner and interstitial
        // (their only one) and for rewarded (after the adapter).
        for (Object[] args : admob.args) {
            assertEquals(AdRequest.ERROR_CODE_INTERNAL_ERROR, args[args.length - 1]);
        }
    }

    @Test
    public void zaprSdkTrueStartsTheSdkOnceAcrossAdaptersAndFalseKillsIt() {
        // ZAPR_SDK_ON is static and shared by all three adapters. Resetting it here makes the
        // first adapter start the SDK, and the next two are expected only to log that it is
        // already started.
        ZaprRVAdapter.ZAPR_SDK_ON = false;
        banner(PARAMETER);
        interstitial(PARAMETER);
        video(PARAMETER);
        assertTrue(ZaprRVAdapter.ZAPR_SDK_ON);
        assertEquals(1, logged("Zapr start() called"));
        assertEquals(2, logged("Zapr already started"));
        // With zapr_sdk false, even a banner request is expected to stop the SDK for all three
        // adapters.
        banner(PARAMETER.replace("true", "false"));
        assertFalse(ZaprRVAdapter.ZAPR_SDK_ON);
        assertEquals(1, logged("Zapr killSdk() called"));
    }

    /** The log lines that hold all of the given parts. */
    private static int logged(String... parts) {
        // Counts the lines whose message holds every part, not just one of them. With no parts
        // given, every line counts.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    @Test
    public void anUnknownLogLevelStillLoads() {
        // Puts "logLevel":"loud" first in the JSON, a level the adapters are not expected to know,
        // yet all three must still load.
        String parameter = PARAMETER.replace("{", "{\"logLevel\":\"loud\",");
        banner(parameter);
        interstitial(parameter);
        video(parameter);
        idle();
        // One onInitializationSucceeded comes from the rewarded adapter during video(), then the
        // three onAdLoaded calls arrive after the looper runs.
        assertEquals(Arrays.asList("onInitializationSucceeded", "onAdLoaded", "onAdLoaded", "onAdLoaded"), admob.calls);
    }

    @Test
    public void zaprErrorCodesMapToAdMobs() throws Exception {
        ZaprBannerAdEventListener bannerZapr = zapr(banner(PARAMETER));
        ZaprInterstitialAdEventListener interstitialZapr = zapr(interstitial(PARAMETER));
        ZaprRewardedVideoAdEventListener videoZapr = zapr(video(PARAMETER));
        // Each pair is fed to all three listeners in turn. arg takes the last onAdFailedToLoad, so
        // each assertion sees the call just made. The code is argument 0 for banner and
        // interstitial and argument 1 for rewarded.
        for (int[] code : ERROR_CODES) {
            bannerZapr.onFailedToLoadBannerAd(code[0], "zapr error");
            assertEquals("banner " + code[0], code[1], admob.arg("onAdFailedToLoad", 0));
            interstitialZapr.onFailedToLoadInterstitialAd(code[0], "zapr error");
            assertEquals("interstitial " + code[0], code[1], admob.arg("onAdFailedToLoad", 0));
            videoZapr.onVideoAdError(code[0], "zapr error");
            assertEquals("video " + code[0], code[1], admob.arg("onAdFailedToLoad", 1));
        }
        idle();
    }

    @Test
    public void showVideoBeforeReadyIsARenderFailAndPlaysNothing() {
        ZaprRVAdapter adapter = video(PARAMETER);
        // Called before the looper runs, so no load answer has arrived yet. The event is expected
        // to read render_fail, and no onVideoStarted follows even after idle.
        adapter.showVideo();
        assertEquals("render_fail", adapter.eventParams.get("action"));
        idle();
        assertEquals(Arrays.asList("onInitializationSucceeded", "onAdLoaded"), admob.calls);
    }

    @Test
    public void completionIsReportedOncePerShowAndARewardOnlyAfterIt() throws Exception {
        ZaprRVAdapter adapter = video(PARAMETER);
        idle();
        ZaprRewardedVideoAdEventListener zapr = zapr(adapter);
        // A reward before any show is expected to be dropped.
        zapr.onVideoAdRewardGratified("gold", 2.9);
        assertEquals(0, admob.count("onRewarded"));

        adapter.showVideo();
        zapr.onVideoAdFinished();
        // A second finish within the same show is not reported again. A new show lets exactly one
        // more through, so the count goes to 2.
        zapr.onVideoAdFinished();
        assertEquals(1, admob.count("onVideoCompleted"));
        adapter.showVideo();
        zapr.onVideoAdFinished();
        assertEquals(2, admob.count("onVideoCompleted"));

        // Once a show has completed, the reward goes through. The 2.9 arrives as a RewardItem
        // amount of 2, the whole number it holds.
        zapr.onVideoAdRewardGratified("gold", 2.9);
        RewardItem reward = (RewardItem) admob.arg("onRewarded", 1);
        assertEquals("gold", reward.getType());
        assertEquals(2, reward.getAmount());
    }

    @Test
    public void eachStepHandsItsEventToLogFunnelEvent() throws Exception {
        // A spot index of its own tells this test's events from late ones of earlier tests.
        NSDKAdMob.AdMobMediation.spot_index_banner = 42;
        banner(PARAMETER);
        idle();
        // For each stage, looks for exactly one log line holding every part of its event.
        for (String action : new String[] {"initialize", "requested", "loaded"}) {
            // The event map is logged in its HashMap text form, key=value pairs split by commas.
            // The comma after the action stops one action from matching a longer one that starts
            // with the same word.
            String[] event = {"logFunnelEvent", "ad_network=zaprads", "ad_type=banner", "action=" + action + ",", "spot_index=42"};
            // Funnel events are written from other threads. So this polls up to 40 times at 50 ms,
            // two seconds in all, before asserting.
            for (int i = 0; i < 40 && logged(event) == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(action, 1, logged(event));
        }
    }

    @Test
    public void funnelTimesAndSpotsFollowTheStage() throws Exception {
        // Sets the init time five seconds back. The requested event is expected to show
        // action_time "5", whole seconds since admob_init_time, while later stages show "0".
        NSDKAdMob.AdMobMediation.admob_init_time = System.currentTimeMillis() - 5000;
        NSDKAdMob.AdMobMediation.spot_index_interstitial = 3;
        NSDKAdMob.AdMobMediation.SPOT_NAME = "level_end";
        ZaprInterstitialAdapter adapter = interstitial(PARAMETER);
        // Up to the load, spot_index is the mediation value 3, and spot_name is absent even though
        // SPOT_NAME is set.
        assertEvent(adapter.eventParams, "requested", "5", "3", null);
        idle();
        assertEvent(adapter.eventParams, "loaded", "0", "3", null);
        adapter.showInterstitial();
        // Once shown, spot_index is expected one lower (3 becomes 2), and spot_name appears with
        // the SPOT_NAME value.
        assertEvent(adapter.eventParams, "started", "0", "2", "level_end");
        zapr(adapter).onInterstitialAdClosed();
        assertEvent(adapter.eventParams, "closed", "0", "2", "level_end");
        // The close is expected to add ad_time "0" and to clear the shared SPOT_NAME. That is why
        // the banner part sets it again.
        assertEquals("0", adapter.eventParams.get("ad_time"));
        assertEquals(null, NSDKAdMob.AdMobMediation.SPOT_NAME);

        NSDKAdMob.AdMobMediation.spot_index_banner = 1;
        NSDKAdMob.AdMobMediation.SPOT_NAME = "menu";
        ZaprBannerAdapter bannerAdapter = banner(PARAMETER);
        assertEvent(bannerAdapter.eventParams, "requested", "5", "1", null);
        zapr(bannerAdapter).onBannerAdClicked();
        // A banner click follows the same rule: spot 1 becomes 0, and spot_name is "menu".
        assertEvent(bannerAdapter.eventParams, "clicked", "0", "0", "menu");

        NSDKAdMob.AdMobMediation.spot_index_video = 7;
        ZaprRVAdapter videoAdapter = video(PARAMETER);
        assertEvent(videoAdapter.eventParams, "requested", "5", "7", null);
        idle();
        videoAdapter.showVideo();
        zapr(videoAdapter).onVideoAdFinished();
        zapr(videoAdapter).onVideoAdRewardGratified("coins", 5);
        // For rewarded, the gratify event shows spot 7 as 6 and, like the interstitial close,
        // clears SPOT_NAME.
        assertEvent(videoAdapter.eventParams, "gratify", "0", "6", "menu");
        assertEquals(null, NSDKAdMob.AdMobMediation.SPOT_NAME);
    }

    /**
     * The action names each failed assertion. When no spot name is expected, the key must be
     * missing, not merely null.
     */
    private static void assertEvent(Map<String, String> event, String action, String actionTime, String spotIndex, String spotName) {
        assertEquals(action, event.get("action"));
        assertEquals(action, actionTime, event.get("action_time"));
        assertEquals(action, spotIndex, event.get("spot_index"));
        assertEquals(action, spotName, event.get("spot_name"));
        assertEquals(action, spotName != null, event.containsKey("spot_name"));
    }
}

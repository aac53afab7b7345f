/*
 * Drives the shared interstitial manager through its load, show, close and failed-load paths. A
 * Recorder stands in as the InterstitialCallback, and the test asserts its call names in order. Ad
 * loads answer through a post on the main looper, so each test runs that looper before it checks
 * availability. Reload and retry timing is pinned by a check at 1.5 s, which must come before the
 * roughly 2 s delay, and another at 3 s, which must come after it.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.InterstitialAd;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.Recorder;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.nordedex.admobnsdk.Recorder.adsShown;
import static com.nordedex.admobnsdk.Recorder.idle;
import static com.nordedex.admobnsdk.Recorder.waitAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdMobInterstitialManagerTest {

    private final Recorder callback = new Recorder();
    private final Activity activity = Recorder.activity();
    private AdMobInterstitialManager manager;

    @Before
    public void setUp() {
        // getInstance hands back a shared manager, so the callback is set again before every test
        // to point at this test's fresh recorder.
        manager = AdMobInterstitialManager.getInstance();
        manager.setInterstitialCallback(callback.as(InterstitialCallback.class));
    }

    @Test
    public void loadsShowsCountsTheShowAndReloadsAfterTheClose() throws Exception {
        // With the stored count starting at 4, the expected 5 after one show proves that a show
        // adds exactly one.
        activity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Activity.MODE_PRIVATE).edit().putLong("NO_OF_ADS_RETENTION", 4).commit();
        manager.loadAdMobMediationInterstitial(activity);
        idle();
        assertTrue(manager.isInterstitialAvailable());

        manager.showInterstitialAd();
        assertEquals(5, adsShown(activity));
        assertEquals(Arrays.asList("onAdLoaded", "onAdShown"), callback.calls);

        ((InterstitialAd) Recorder.field(manager, "mInterstitialAd")).getAdListener().onAdClosed();
        assertEquals("onAdDismissed", callback.calls.get(2));
        assertFalse(manager.isInterstitialAvailable());
        waitAndIdle(1500);
        assertFalse("no reload before 2 s", manager.isInterstitialAvailable());
        waitAndIdle(1500);
        assertTrue("reloaded about 2 s after the close", manager.isInterstitialAvailable());
    }

    @Test
    public void aFailedLoadIsRetriedAbout2sLater() throws Exception {
        // A null unit id makes the load fail; the id is restored before the retry fires so that
        // the retry can succeed.
        NSDKApplication.interstitialId = null;
        manager.loadAdMobMediationInterstitial(activity);
        idle();
        assertEquals(Arrays.asList("onAdFailToLoaded"), callback.calls);
        NSDKApplication.interstitialId = "example-interstitial-unit";
        waitAndIdle(1500);
        assertEquals(1, callback.calls.size());
        waitAndIdle(1500);
        assertEquals(Arrays.asList("onAdFailToLoaded", "onAdLoaded"), callback.calls);
    }

    @Test
    public void noRetryAfterOnDestroy() throws Exception {
        NSDKApplication.interstitialId = null;
        manager.loadAdMobMediationInterstitial(activity);
        idle();
        // Called after the failure but before the retry delay ends, so a single recorded failure
        // shows that the pending retry was dropped.
        manager.onDestroy();
        NSDKApplication.interstitialId = "example-interstitial-unit";
        waitAndIdle(3000);
        assertEquals(Arrays.asList("onAdFailToLoaded"), callback.calls);
    }

    @Test
    public void whenNotLoadedAReadyHouseAdIsShownInstead() throws Exception {
        NzAdMobHouseAdsManager.getInstance().init(activity, callback.as(InterstitialCallback.class));
        // The show follows the load with no idle between, so the load answer is still queued and
        // the manager must fall back to the house ad set up above; 0 counted ads shows that the
        // fallback is not counted.
        manager.loadAdMobMediationInterstitial(activity);
        manager.showInterstitialAd();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, adsShown(activity));
        assertEquals("onAdShown", callback.calls.get(0));
        dialog.dismiss();
        idle();
    }
}

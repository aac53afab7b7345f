/*
 * Checks the AdMobBannerManager singleton: how the size index set before a load picks the AdView's
 * size, that the view uses NSDKApplication.bannerId, and how the AdView's AdListener events reach
 * the host's BannerCallback. A Recorder plays the callback, and idle lets each load answer arrive.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.Recorder;
import com.nordedex.admobnsdk.mediation.BannerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.nordedex.admobnsdk.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdMobBannerManagerTest {

    private final Recorder callback = new Recorder();
    private final Activity activity = Recorder.activity();
    private AdMobBannerManager manager;

    @Before
    public void setUp() {
        // getInstance gives the same manager in every test, so setUp hands it this test's Recorder
        // each time.
        manager = AdMobBannerManager.getInstance();
        manager.setBannerCallback(callback.as(BannerCallback.class));
    }

    @Test
    public void loadsTheBannerAndForwardsItsCallbacks() {
        manager.setBannerAdSize(0);
        manager.loadAdMobMediationBanner(activity);
        // onAdShown is expected as soon as the load starts, before any answer, while the banner is
        // not yet available.
        assertEquals(Arrays.asList("onAdShown"), callback.calls);
        assertFalse(manager.isBannerAvailable());
        idle();
        assertEquals(Arrays.asList("onAdShown", "onAdLoaded"), callback.calls);
        assertTrue(manager.isBannerAvailable());
        AdView view = manager.getmBannerAdView();
        assertEquals("example-banner-unit", view.getAdUnitId());
        assertSame(AdSize.BANNER, view.getAdSize());

        AdListener sdk = view.getAdListener();
        // Both onAdOpened and onAdClicked are expected to reach the host as onAdClicked, hence the
        // two clicks in the list.
        sdk.onAdOpened();
        sdk.onAdClicked();
        sdk.onAdLeftApplication();
        sdk.onAdClosed();
        assertEquals(Arrays.asList("onAdShown", "onAdLoaded", "onAdClicked", "onAdClicked", "onAdLeftApplication", "onAdClosed"),
                callback.calls);

        // A second load is expected to keep the same view at the same size.
        manager.loadAdMobMediationBanner(activity);
        idle();
        assertSame("a second load reloads the same view", view, manager.getmBannerAdView());
        assertSame(AdSize.BANNER, view.getAdSize());
        assertTrue(manager.isBannerAvailable());

        // After onDestroy, getmBannerAdView is expected to give a new view at SMART_BANNER.
        manager.onDestroy();
        AdView fresh = manager.getmBannerAdView();
        assertNotSame(view, fresh);
        assertSame(AdSize.SMART_BANNER, fresh.getAdSize());
    }

    @Test
    public void theSizeIndexPicksTheAdSizeAndACustomSizeIsUsedAsGiven() {
        // Index i is expected to give sizes[i], for 0 through 5.
        AdSize[] sizes = {AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.FULL_BANNER,
                AdSize.LEADERBOARD, AdSize.SMART_BANNER};
        for (int i = 0; i < sizes.length; i++) {
            manager.setBannerAdSize(i);
            manager.loadAdMobMediationBanner(activity);
            assertSame("size " + i, sizes[i], manager.getmBannerAdView().getAdSize());
        }
        // The custom overload is expected to keep the width and height exactly as given.
        manager.loadAdMobMediationBanner(activity, 300, 100);
        AdSize custom = manager.getmBannerAdView().getAdSize();
        assertEquals(300, custom.getWidth());
        assertEquals(100, custom.getHeight());
        idle();
        assertTrue(manager.isBannerAvailable());
    }

    @Test
    public void withoutAnAdUnitIdTheLoadFails() {
        // bannerId is static. With it null, the load is still expected to report onAdShown, then
        // onAdFailToLoaded, and the banner stays unavailable.
        NSDKApplication.bannerId = null;
        manager.setBannerAdSize(0);
        manager.loadAdMobMediationBanner(activity);
        idle();
        assertEquals(Arrays.asList("onAdShown", "onAdFailToLoaded"), callback.calls);
        assertFalse(manager.isBannerAvailable());
    }
}

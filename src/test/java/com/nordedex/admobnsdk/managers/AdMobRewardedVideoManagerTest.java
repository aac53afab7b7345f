/*
 * Checks the shared rewarded video manager from load to destroy. The recorder must see a loaded
 * report and a show. The user's completion, reward and close are then played on the listener the
 * ad holds. A reload follows about 3 s later, and the pause, resume and destroy calls come last. A
 * second test checks that a show before the load has answered leaves no trace.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordedex.admobnsdk.Recorder;
import com.nordedex.admobnsdk.mediation.VideoCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.nordedex.admobnsdk.Recorder.adsShown;
import static com.nordedex.admobnsdk.Recorder.idle;
import static com.nordedex.admobnsdk.Recorder.waitAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdMobRewardedVideoManagerTest {

    private final Recorder callback = new Recorder();
    private final Activity activity = Recorder.activity();
    private AdMobRewardedVideoManager manager;

    @Before
    public void setUp() {
        manager = AdMobRewardedVideoManager.getInstance();
        manager.setVideoCallback(callback.as(VideoCallback.class));
    }

    @Test
    public void loadsShowsCompletesAndReloadsAfterTheClose() throws Exception {
        manager.loadAdMobRV(activity);
        idle();
        assertTrue(manager.isVideoAvailable());
        manager.showRVAd();
        assertEquals(1, adsShown(activity));
        // The ad's show reports opened and then started, so this list requires the manager to
        // report the opening as onVideoClicked.
        assertEquals(Arrays.asList("onVideoLoaded", "onVideoClicked", "onVideoStarted"), callback.calls);

        RewardedVideoAd ad = (RewardedVideoAd) Recorder.field(manager, "mRewardedVideoAd");
        RewardedVideoAdListener sdk = ad.getRewardedVideoAdListener();
        // Completion and reward are both fed in, yet only one onVideoCompleted is expected before
        // onVideoClosed.
        sdk.onRewardedVideoCompleted();
        sdk.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 5;
            }
        });
        sdk.onRewardedVideoAdClosed();
        assertEquals("completed once a show", Arrays.asList("onVideoCompleted", "onVideoClosed"), callback.calls.subList(3, 5));
        assertFalse(manager.isVideoAvailable());
        // 3.8 s leaves room past the 3 s reload delay for the posted load answer to arrive.
        waitAndIdle(3800);
        assertTrue("reloaded 3 s after the close", manager.isVideoAvailable());

        manager.onPause(activity);
        manager.onResume(activity);
        manager.onDestroy(activity);
        // The ad clears its listener in destroy, so a null listener proves that the manager's
        // onDestroy reached the ad.
        assertNull(ad.getRewardedVideoAdListener());
    }

    @Test
    public void showBeforeTheLoadDoesNothing() {
        manager.loadAdMobRV(activity);
        // The load's answer is still queued, so the ad is not loaded and the show must neither
        // count nor report anything.
        manager.showRVAd();
        assertEquals(0, adsShown(activity));
        assertEquals(Collections.emptyList(), callback.calls);
        idle();
    }
}

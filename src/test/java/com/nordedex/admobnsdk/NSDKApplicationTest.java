/*
 * Restarts the NSDKApplication that Robolectric built from the manifest. It checks the static ids
 * read from the host's string resources and whether NSDKAdMob.init ran. This is done once with all
 * strings present and once with a host whose resources hide banner_ad_unit_id.
 */
package com.nordedex.admobnsdk;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NSDKApplicationTest {

    /** A host app that lacks the banner_ad_unit_id string. */
    public static class HostWithoutBannerId extends NSDKApplication {
        @Override
        public Resources getResources() {
            Resources host = super.getResources();
            // Wraps the host's own assets, metrics and configuration, so every other lookup still
            // finds the real strings.
            return new Resources(host.getAssets(), host.getDisplayMetrics(), host.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String type, String defPackage) {
                    // Returning 0 is how getIdentifier reports a missing resource, and
                    // NSDKGeneralUtil.getResId passes that 0 on.
                    return name.equals("banner_ad_unit_id") ? 0 : super.getIdentifier(name, type, defPackage);
                }
            };
        }
    }

    /** The fields are static, so an earlier start in this JVM has set them: clear them, then start again. */
    private static void restart() {
        NSDKApplication.flurryAppKey = NSDKApplication.interstitialId = NSDKApplication.rewardedVideoId = null;
        NSDKApplication.bannerId = NSDKApplication.admobAppId = null;
        NSDKApplication.toShowPermissionDialog = NSDKApplication.toShowFeaturingPermissionDialog = null;
        // Zeroing the init time lets the tests see whether init ran during this start.
        NSDKAdMob.AdMobMediation.admob_init_time = 0;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void startReadsTheHostIdsThenInitsAdMob() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest names NSDKApplication", app instanceof NSDKApplication);
        // Taken before the restart, so an init time at or after it must come from this start.
        long before = System.currentTimeMillis();
        restart();
        assertEquals("example-flurry-key", NSDKApplication.flurryAppKey);
        assertEquals("example-interstitial-unit", NSDKApplication.interstitialId);
        assertEquals("example-rewarded-video-unit", NSDKApplication.rewardedVideoId);
        assertEquals("example-banner-unit", NSDKApplication.bannerId);
        assertEquals("example-admob-app", NSDKApplication.admobAppId);
        assertEquals("true", NSDKApplication.toShowPermissionDialog);
        assertEquals("false", NSDKApplication.toShowFeaturingPermissionDialog);
        assertTrue(NSDKAdMob.AdMobMediation.admob_init_time >= before);
    }

    @Test
    @Config(application = HostWithoutBannerId.class)
    public void aMissingHostStringLeavesItAndTheRestNull() {
        restart();
        assertEquals("example-rewarded-video-unit", NSDKApplication.rewardedVideoId);
        // The ids read after the missing one are expected to stay null, and init is expected not
        // to run, so the time stays 0.
        assertNull(NSDKApplication.bannerId);
        assertNull(NSDKApplication.admobAppId);
        assertNull(NSDKApplication.toShowFeaturingPermissionDialog);
        assertEquals("NSDKAdMob.init is skipped", 0, NSDKAdMob.AdMobMediation.admob_init_time);
    }
}
